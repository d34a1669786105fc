package com.vallelix.viewmodel.platformannouncement

import com.vallelix.viewmodel.rx.Action

/**
 * What the platform announcement screen asks for, posted as an Action.
 */
sealed class PlatformAnnouncementsAction : Action {
    /** Start following the stored platform announcement. */
    object Subscribe : PlatformAnnouncementsAction()

    /** Hide the current announcement until a new or changed one arrives. */
    object DismissAnnouncement : PlatformAnnouncementsAction()
}
