package com.vallelix.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment property made by [factory] once per view: the value is dropped when the fragment's
 * view is destroyed and made anew for the next view.
 */
class ViewLifecycleAwareDelegate<T : Any>(
    private val factory: () -> T
) : ReadOnlyProperty<Fragment, T> {

    private var value: T? = null
    private var observing = false

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        value?.let { return it }
        // Subscribes once per delegate; every later view lifecycle gets its own clearing observer.
        if (!observing) {
            observing = true
            thisRef.viewLifecycleOwnerLiveData.observe(thisRef) { owner ->
                owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        // The next access after this calls factory again, for the new view.
                        value = null
                    }
                })
            }
        }
        return factory().also { value = it }
    }
}
