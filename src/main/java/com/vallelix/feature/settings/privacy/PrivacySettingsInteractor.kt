/*
 * Turns privacy-settings actions into results on the IO scheduler. A load action starts fetching
 * the user's settings and, alongside that, streams stored-settings changes and the tracking
 * toggle; each newer load replaces the previous one. An update action reads the stored settings
 * once, changes one field, sends the result to the API, and stores it only after the call
 * succeeds. Updates of one kind run one after another in order.
 */
package com.vallelix.feature.settings.privacy

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.storage.UserSettingsRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.usecase.LoadUserSettingsUseCase
import com.vallelix.usecase.UpdateUserSettingsUseCase
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

/**
 * A successful update emits no result of its own. The new values reach the state only if the
 * stored-settings stream reports the save.
 */
class PrivacySettingsInteractor(
    private val loadUserSettingsUseCase: LoadUserSettingsUseCase,
    private val updateUserSettingsUseCase: UpdateUserSettingsUseCase,
    private val userSettingsRepository: UserSettingsRepository,
    private val featureToggleRepository: FeatureToggleRepository,
    @IoScheduler private val scheduler: Scheduler
) : Interactor<PrivacySettingsAction, PrivacySettingsResult> {

    /**
     * switchMap drops the earlier load's streams when a new LoadSettings arrives. The fetch part
     * emits LoadingStarted, then LoadingFinished or Error, while the two observe streams keep
     * running after the fetch ends.
     */
    private val loadProcessor = ObservableTransformer<PrivacySettingsAction.LoadSettings, PrivacySettingsResult> { actions ->
        actions.switchMap { action ->
            Observable.merge(
                loadUserSettingsUseCase.execute(action.networkEid)
                    .andThen(Observable.just<PrivacySettingsResult>(PrivacySettingsResult.LoadingFinished))
                    .onErrorReturn { PrivacySettingsResult.Error(it) }
                    .startWithItem(PrivacySettingsResult.LoadingStarted),
                userSettingsRepository.observeUserSettings().map { PrivacySettingsResult.SettingsChanged(it) },
                featureToggleRepository.observeCombinedToggles().map { PrivacySettingsResult.ShareUsageDataAvailable(it.trackingUsers) }
            )
        }
    }

    /** Sends the stored settings with one change, and stores them once the API took them. */
    private fun update(networkEid: String, change: (UserSettingsResponse) -> UserSettingsResponse): Observable<PrivacySettingsResult> =
        userSettingsRepository.observeUserSettings()
            .firstOrError()
            .map(change)
            .flatMapCompletable { settings ->
                updateUserSettingsUseCase.execute(networkEid, settings)
                    .doOnComplete { userSettingsRepository.saveUserSettings(settings) }
            }
            .toObservable<PrivacySettingsResult>()
            .onErrorReturn { PrivacySettingsResult.Error(it) }

    /**
     * publish shares one subscription to the actions among the three branches, and each branch
     * picks only its own action type. concatMap keeps email updates in order and usage-data
     * updates in order. The two kinds still run independently of each other, and each reads the
     * stored settings on its own.
     */
    override fun actionProcessor(): ObservableTransformer<PrivacySettingsAction, PrivacySettingsResult> = ObservableTransformer { actions ->
        actions.observeOn(scheduler).publish { shared ->
            Observable.merge(
                shared.ofType(PrivacySettingsAction.LoadSettings::class.java).compose(loadProcessor),
                shared.ofType(PrivacySettingsAction.UpdateShareEmail::class.java)
                    .concatMap { action -> update(action.networkEid) { it.copy(shareEmail = action.value) } },
                shared.ofType(PrivacySettingsAction.UpdateShareUsageData::class.java)
                    .concatMap { action -> update(action.networkEid) { it.copy(shareUsageData = action.value) } }
            )
        }
    }
}
