package com.vallelix.usecase.kvi

/**
 * One analytics backend. It starts sending only once init has given it a model it understands.
 */
interface Analytics {
    fun init(trackingModel: TrackingModel)

    fun clearAll()

    /**
     * logAsPropertyMap is passed through as given; each backend decides what it does with it.
     */
    fun logEvent(event: Event, logAsPropertyMap: Boolean)

    fun sendEvents()
}
