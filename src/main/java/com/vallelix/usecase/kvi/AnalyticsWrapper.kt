package com.vallelix.usecase.kvi

/**
 * The single entry point for analytics: every call goes to each backend.
 */
class AnalyticsWrapper(private val analytics: List<Analytics>) {

    /**
     * Backends are called in list order; one that throws stops the calls to the rest.
     */
    fun init(trackingModel: TrackingModel) = analytics.forEach { it.init(trackingModel) }

    fun clearAll() = analytics.forEach { it.clearAll() }

    @JvmOverloads
    fun logEvent(event: Event, logAsPropertyMap: Boolean = false) = analytics.forEach { it.logEvent(event, logAsPropertyMap) }

    fun sendEvents() = analytics.forEach { it.sendEvents() }
}
