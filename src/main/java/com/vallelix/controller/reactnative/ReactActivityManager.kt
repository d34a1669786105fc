package com.vallelix.controller.reactnative

import com.facebook.react.bridge.ReadableArray

/** Helpers for screens that the React side starts with its parameters. */
object ReactActivityManager {

    /** The strings of a React array, in order; an absent array gives an empty list. */
    @JvmStatic
    fun readableArrayToStringList(array: ReadableArray?): ArrayList<String> {
        val list = ArrayList<String>()
        if (array == null) return list
        for (index in 0 until array.size()) {
            // Null entries are skipped, so the list can be shorter than the array.
            array.getString(index)?.let { list.add(it) }
        }
        return list
    }
}
