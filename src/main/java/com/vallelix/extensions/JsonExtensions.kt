/*
 * Turns a string map into an org.json object, one key per entry.
 */
package com.vallelix.extensions

import org.json.JSONObject

fun Map<String, String>.toJSONObject(): JSONObject = JSONObject(this)
