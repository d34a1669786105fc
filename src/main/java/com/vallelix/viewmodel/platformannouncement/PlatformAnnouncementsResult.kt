package com.vallelix.viewmodel.platformannouncement

import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.viewmodel.rx.Result

/**
 * What the announcement interactor reports: one announcement to show, none, or a failure.
 */
sealed class PlatformAnnouncementsResult : Result {
    data class Error(val error: Throwable) : PlatformAnnouncementsResult()

    /** An announcement that was not dismissed. */
    data class DataLoaded(val platformAnnouncementModel: PlatformAnnouncementModel) : PlatformAnnouncementsResult()

    /** None stored, or the stored one was dismissed. */
    object NoAnnouncement : PlatformAnnouncementsResult()
}
