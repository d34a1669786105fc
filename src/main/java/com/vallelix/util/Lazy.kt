package com.vallelix.util

/** A lazy value for objects used on one thread only (screens and their views): no locking. */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
