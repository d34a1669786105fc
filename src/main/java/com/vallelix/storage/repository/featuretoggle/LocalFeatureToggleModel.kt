/*
 * On-device flags default to off, and cachedDatabase is not used by the merged model.
 */
package com.vallelix.storage.repository.featuretoggle

data class LocalFeatureToggleModel(
    val cachedDatabase: Boolean = false,
    val postableOptionsEndpoint: Boolean = false,
    val customPageLinkNavigation: Boolean = false,
    val taskDuplication: Boolean = false
)
