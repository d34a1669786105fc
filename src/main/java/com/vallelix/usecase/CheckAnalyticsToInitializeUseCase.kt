package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.TrackingRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.TrackingModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3

/**
 * Starts or stops Mixpanel tracking whenever the network's tracking entry, its tracking toggle or
 * the active user's consent changes. A user is tracked only when the network tracks users, the
 * entry allows it and the user accepted.
 */
class CheckAnalyticsToInitializeUseCase(
    private val trackingRepository: TrackingRepository,
    private val featureToggleRepository: FeatureToggleRepository,
    private val userRepository: UserRepository,
    private val analyticsWrapper: AnalyticsWrapper
) {
    /**
     * combineLatest emits only after all three sources have emitted. With no active user nothing
     * is initialised. distinctUntilChanged keeps unrelated toggle or user changes from
     * re-initialising tracking. The Completable ends only when the sources end or fail.
     */
    fun execute(): Completable =
        Observable.combineLatest(
            trackingRepository.observeTrackingEntry(),
            featureToggleRepository.observeCombinedToggles().map { it.trackingUsers }.distinctUntilChanged(),
            userRepository.observeActiveUser().filterSome().map { it.trackingConsent }.distinctUntilChanged(),
            Function3 { entry, isTrackingEnabled: Boolean, consent: UserModel.TrackingConsent ->
                TrackingModel.MixPanel(
                    isTrackingEnabled = isTrackingEnabled,
                    shouldTrack = entry.shouldTrack && consent == UserModel.TrackingConsent.ACCEPTED,
                    trackingId = entry.trackingId,
                    properties = entry.properties
                )
            }
        )
            .doOnNext { analyticsWrapper.init(it) }
            .ignoreElements()
}
