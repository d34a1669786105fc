package com.vallelix.util

/** The items as a list of [T], e.g. the values an Rx combiner gets as an array. */
@Suppress("UNCHECKED_CAST")
fun <T> Array<*>.toCastedList(): List<T> = map { it as T }
