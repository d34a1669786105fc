// Stand-in for React Native's bridge map (com.facebook.react.bridge.ReadableMap), not served here: only the members this app calls.
package com.facebook.react.bridge

/** Read-only parameters passed from the React side, backed by a plain map. */
class ReadableMap(private val values: Map<String, Any?>) {
    fun hasKey(name: String): Boolean = values.containsKey(name)

    fun getString(name: String): String? = values[name] as String?

    fun getInt(name: String): Int = (values.getValue(name) as Number).toInt()

    fun getBoolean(name: String): Boolean = values.getValue(name) as Boolean

    /** A list value, returned as a [ReadableArray]. */
    fun getArray(name: String): ReadableArray? = (values[name] as List<*>?)?.let { ReadableArray(it) }
}
