// Stand-in for React Native's bridge array (com.facebook.react.bridge.ReadableArray), not served here: only the members this app calls.
package com.facebook.react.bridge

/** A read-only array passed from the React side, backed by a plain list. */
class ReadableArray(private val values: List<*>) {
    fun size(): Int = values.size

    fun getString(index: Int): String? = values[index] as String?
}
