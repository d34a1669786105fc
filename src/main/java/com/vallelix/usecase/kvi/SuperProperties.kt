package com.vallelix.usecase.kvi

/**
 * Property names sent with every Mixpanel event.
 */
enum class SuperProperties(val property: String) {
    /**
     * Each text is the property name as sent; changing it sends a different property.
     */
    WHITE_LABEL_APP_NAME("White label app name"),
    APP_VERSION("App version"),
    PLATFORM("Platform"),
    API_VERSION("API version"),
    ENVIRONMENT("Environment")
}
