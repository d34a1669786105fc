package com.vallelix.viewmodel.delegates.messageactions

/** Why a navigation asked for could not be made. */
sealed class ReasonNavigateFailed {
    /** The user was anonymized: there is no profile to open. */
    object UserAnonymized : ReasonNavigateFailed()
}
