package com.vallelix.util

/**
 * The answer of a check that depends on a feature toggle: [Disabled] while the feature is off,
 * otherwise [Enabled] with what the check found.
 */
sealed class FeatureToggle<out T> {
    data class Enabled<out T>(val value: T) : FeatureToggle<T>()

    /**
     * As a FeatureToggle<Nothing>, the one Disabled object fits a FeatureToggle of every type.
     */
    object Disabled : FeatureToggle<Nothing>() {
        override fun toString(): String = "Disabled"
    }
}
