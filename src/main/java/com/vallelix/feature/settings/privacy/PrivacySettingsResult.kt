/*
 * The results the interactor emits and the view model folds into state: load start and end, new
 * stored settings, whether the usage-data switch is offered, and a failure.
 */
package com.vallelix.feature.settings.privacy

import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.viewmodel.rx.Result

sealed class PrivacySettingsResult : Result {
    object LoadingStarted : PrivacySettingsResult()
    object LoadingFinished : PrivacySettingsResult()
    data class SettingsChanged(val settings: UserSettingsResponse) : PrivacySettingsResult()
    data class ShareUsageDataAvailable(val available: Boolean) : PrivacySettingsResult()
    data class Error(val error: Throwable) : PrivacySettingsResult()
}
