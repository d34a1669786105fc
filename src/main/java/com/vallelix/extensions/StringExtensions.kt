package com.vallelix.extensions

/**
 * Returns null for a null or empty string, the string itself otherwise.
 */
fun String?.emptyToNull(): String? = emptyToNull(this)
