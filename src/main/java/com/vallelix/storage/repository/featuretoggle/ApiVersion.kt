package com.vallelix.storage.repository.featuretoggle

/**
 * Marks a toggle (a boolean field, or an enum constant) that needs the API at [version] or newer
 * when it is on; extractApiVersions collects these, and LocalFeatureToggleRepository.getApiVersion
 * reports the highest.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiVersion(val version: String)
