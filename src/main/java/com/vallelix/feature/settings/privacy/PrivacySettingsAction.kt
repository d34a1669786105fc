package com.vallelix.feature.settings.privacy

import com.vallelix.viewmodel.rx.Action

sealed class PrivacySettingsAction : Action {
    /** Reads the user's settings in the network and follows them and the network's tracking toggle. */
    data class LoadSettings(val networkEid: String) : PrivacySettingsAction()
    /**
     * Each update changes one field of the stored settings and sends them all.
     */
    data class UpdateShareEmail(val networkEid: String, val value: Boolean) : PrivacySettingsAction()
    data class UpdateShareUsageData(val networkEid: String, val value: Boolean) : PrivacySettingsAction()
}
