package com.vallelix.util

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property kept in its arguments under the property's name, so it survives the
 * fragment being recreated. Set it before the fragment is added (a navigation argument with a
 * default counts as set); reading it unset throws.
 */
fun <T> argument(): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val arguments = thisRef.arguments
        // containsKey rather than a null check: an argument set to null reads as null without
        // throwing.
        check(arguments != null && arguments.containsKey(property.name)) {
            "Argument ${property.name} of ${thisRef.javaClass.simpleName} is not set"
        }
        return arguments.get(property.name) as T
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        // Only a fragment without arguments gets a new Bundle; Fragment rejects that once its
        // state is saved.
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        // bundleOf picks the Bundle type from the value; a type it does not support throws
        // IllegalArgumentException.
        arguments.putAll(bundleOf(property.name to value))
    }
}

/** Like [argument], but reads null while it is unset. */
fun <T : Any> argumentOrNull(): ReadWriteProperty<Fragment, T?> = object : ReadWriteProperty<Fragment, T?> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? = thisRef.arguments?.get(property.name) as T?

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T?) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        // Setting null keeps the key with a null value, which reads back as null.
        arguments.putAll(bundleOf(property.name to value))
    }
}

/** Like [argument], but reading it unset gives [default]. */
fun <T : Any> argumentOrDefault(default: T): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.arguments?.get(property.name) as? T ?: default

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.putAll(bundleOf(property.name to value))
    }
}
