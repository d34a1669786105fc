package com.vallelix.extensions

/**
 * Returns null for a null or empty string, the string itself otherwise.
 */
fun emptyToNull(value: String?): String? = if (value.isNullOrEmpty()) null else value
