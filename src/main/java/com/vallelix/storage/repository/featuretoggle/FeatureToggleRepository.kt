/*
 * Keeps the latest server features response in memory and exposes it as a stream. That stream is
 * joined with the local toggle stream to emit a merged FeatureToggleModel. The network and
 * combined streams emit nothing until saveNetworkToggles has been called at least once.
 */
package com.vallelix.storage.repository.featuretoggle

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.FeaturesResponse
import com.vallelix.util.combineLatestWithPair
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject

class FeatureToggleRepository(
    private val localFeatureToggleRepository: LocalFeatureToggleRepository,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * Replays only the most recent response to each new subscriber and starts out empty.
     */
    private val networkTogglesStorage: BehaviorSubject<FeaturesResponse> = BehaviorSubject.create()

    fun observeCombinedToggles(): Observable<FeatureToggleModel> {
        return combineLatestWithPair(localFeatureToggleRepository.observe(), observeNetworkToggles())
            .map { (localToggles, networkToggles) ->
                FeatureToggleModel.getCombinedToggles(
                    networkToggles = networkToggles,
                    localToggles = localToggles
                )
            }
    }

    fun observeNetworkToggles(): Observable<FeaturesResponse> {
        // Delivery moves to the IO scheduler, and a saved response equal to the previous one is
        // dropped.
        return networkTogglesStorage.observeOn(scheduler).distinctUntilChanged()
    }

    fun saveNetworkToggles(features: FeaturesResponse) {
        return networkTogglesStorage.onNext(features)
    }

    /**
     * Becomes true after the first save and never resets.
     */
    fun areNetworkTogglesAvailable(): Boolean = networkTogglesStorage.hasValue()
}
