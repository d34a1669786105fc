package com.vallelix.viewmodel

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's view binding, made with [factory] on first use (from onCreateView on) and dropped
 * when the fragment's view is destroyed, so a new view gets a new binding.
 */
class ViewBindingDelegate<T : Any>(
    private val factory: (LayoutInflater) -> T
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null
    private var observing = false

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        // Observes only once per delegate. Each new view lifecycle then adds its own observer that
        // clears the binding when that view is destroyed.
        if (!observing) {
            observing = true
            // The fragment is the owner, so observing stops when the fragment is destroyed. A null
            // owner, when there is no view, is skipped.
            thisRef.viewLifecycleOwnerLiveData.observe(thisRef) { owner ->
                owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        binding = null
                    }
                })
            }
        }
        // Inflated with the fragment's layoutInflater and cached until the view's ON_DESTROY.
        return factory(thisRef.layoutInflater).also { binding = it }
    }
}
