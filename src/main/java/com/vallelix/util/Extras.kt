package com.vallelix.util

import android.app.Activity
import kotlin.properties.ReadOnlyProperty

/**
 * An activity property read once, on first use, from its intent's extra [key]. A missing extra
 * reads as null, so only nullable properties may be left unset.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> extra(key: String): ReadOnlyProperty<Activity, T> = object : ReadOnlyProperty<Activity, T> {
    private var value: Any? = null
    private var isRead = false

    override fun getValue(thisRef: Activity, property: kotlin.reflect.KProperty<*>): T {
        // isRead caches a null too, so a missing extra is looked up only once.
        if (!isRead) {
            value = thisRef.intent.extras?.get(key)
            isRead = true
        }
        return value as T
    }
}
