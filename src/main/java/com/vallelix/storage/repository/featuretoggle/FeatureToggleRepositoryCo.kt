package com.vallelix.storage.repository.featuretoggle

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The coroutine face of [FeatureToggleRepository]. */
class FeatureToggleRepositoryCo(private val featureToggleRepository: FeatureToggleRepository) {

    /** The combined toggles, at once when known and on every change, while collected. */
    fun observeCombinedToggles(): Flow<FeatureToggleModel> = callbackFlow {
        // trySend drops a value instead of suspending when the buffer is full. An Rx error closes
        // the flow with that error.
        val disposable = featureToggleRepository.observeCombinedToggles()
            .subscribe({ trySend(it) }, { close(it) })
        // Disposes the Rx subscription when collection stops, so it does not outlive the
        // collector.
        awaitClose { disposable.dispose() }
    }
}
