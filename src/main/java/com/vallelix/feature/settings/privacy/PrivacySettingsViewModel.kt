/*
 * Holds the privacy screen's state. Each public method posts an action, the interactor turns
 * actions into results, and the reducer folds each result into a new state. RxViewModel receives
 * the interactor along with the UI and computation schedulers.
 */
package com.vallelix.feature.settings.privacy

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.viewmodel.privacy.PrivacySettingsState
import com.vallelix.viewmodel.privacy.PrivacySettingsState.CheckedStatus
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

class PrivacySettingsViewModel(
    interactor: PrivacySettingsInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler reduceScheduler: Scheduler
) : RxViewModel<PrivacySettingsAction, PrivacySettingsResult, PrivacySettingsState>(interactor, uiScheduler, reduceScheduler) {

    /**
     * Both switches start as UNKNOWN and the usage-data switch starts hidden, until the stored
     * settings and the tracking toggle arrive.
     */
    override fun getDefaultState() = PrivacySettingsState(
        isLoading = false,
        shareEmailStatus = CheckedStatus.UNKNOWN,
        showShareUsageData = false,
        shareUsageDataStatus = CheckedStatus.UNKNOWN,
        error = OneShot.empty()
    )

    /**
     * SettingsChanged sets both switches from one settings object. isLoading changes only for the
     * two loading results and for Error, so an update error also clears a running load's spinner.
     */
    override fun stateReducer(): (PrivacySettingsState, PrivacySettingsResult) -> PrivacySettingsState = { state, result ->
        when (result) {
            is PrivacySettingsResult.LoadingStarted -> state.copy(isLoading = true)
            is PrivacySettingsResult.LoadingFinished -> state.copy(isLoading = false)
            is PrivacySettingsResult.SettingsChanged -> state.copy(
                shareEmailStatus = CheckedStatus.of(result.settings.shareEmail),
                shareUsageDataStatus = CheckedStatus.of(result.settings.shareUsageData)
            )
            is PrivacySettingsResult.ShareUsageDataAvailable -> state.copy(showShareUsageData = result.available)
            // A failed change leaves the stored settings, so the switches show them again.
            is PrivacySettingsResult.Error -> state.copy(isLoading = false, error = OneShot(result.error))
        }
    }

    /**
     * Calling this again reloads; the new load replaces the streams of the previous one.
     */
    fun loadSettings(networkEid: String) = postAction(PrivacySettingsAction.LoadSettings(networkEid))

    fun updateShareEmail(networkEid: String, value: Boolean) =
        postAction(PrivacySettingsAction.UpdateShareEmail(networkEid, value))

    fun updateShareUsageData(networkEid: String, value: Boolean) =
        postAction(PrivacySettingsAction.UpdateShareUsageData(networkEid, value))
}
