package com.vallelix.usecase.kvi

/**
 * What a backend needs to start tracking; each backend acts only on its own kind.
 */
sealed class TrackingModel {
    /**
     * AnalyticsWrapper hands every model to every backend, so one init call can carry either kind.
     */
    data class Firebase(
        val userEid: String,
        val networkEid: String,
        val networkName: String,
        val isTrackingEnabled: Boolean
    ) : TrackingModel()

    /**
     * isTrackingEnabled: the network tracks users at all; shouldTrack: this user agreed to it.
     */
    data class MixPanel(
        val isTrackingEnabled: Boolean,
        val shouldTrack: Boolean,
        val trackingId: String,
        val properties: Map<String, String>?
    ) : TrackingModel()
}
