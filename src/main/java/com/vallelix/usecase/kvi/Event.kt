/*
 * The analytics events that AnalyticsWrapper hands to each backend's logEvent.
 */
package com.vallelix.usecase.kvi

sealed class Event {
    object Test : Event()

    data class SimpleEvent(val name: String, val properties: Map<String, String>? = null) : Event()
}
