package com.vallelix.controller.web_app

import org.json.JSONArray

/** Helpers for the parameters web apps pass to the app as JSON. */
object VallelixAppApiBridge {

    /** The strings of a JSON array, in order. */
    @JvmStatic
    fun getStringListFromJsonArray(array: JSONArray): ArrayList<String> {
        // Sized to the array up front, since every entry is added.
        val list = ArrayList<String>(array.length())
        for (index in 0 until array.length()) {
            list.add(array.getString(index))
        }
        return list
    }
}
