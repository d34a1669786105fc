package com.vallelix.viewmodel.privacy

import com.vallelix.viewmodel.rx.OneShot

/** The privacy settings screen: the two switches, whether usage data is asked for, loading and the last error. */
data class PrivacySettingsState(
    val isLoading: Boolean,
    val shareEmailStatus: CheckedStatus,
    val showShareUsageData: Boolean,
    val shareUsageDataStatus: CheckedStatus,
    val error: OneShot<Throwable>
) {
    /** UNKNOWN until the setting is read. */
    enum class CheckedStatus {
        CHECKED, UNCHECKED, UNKNOWN;

        companion object {
            /**
             * Null means the setting is not read yet and gives UNKNOWN. True and false give
             * CHECKED and UNCHECKED.
             */
            fun of(value: Boolean?) = when (value) {
                null -> UNKNOWN
                true -> CHECKED
                false -> UNCHECKED
            }
        }
    }
}
