package com.vallelix.ui.view

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Passes on only the last of a burst of values: each [debounce] restarts a wait of [delayMillis],
 * and [onActivated] gets the value once the wait ends. Observing a lifecycle drops a pending value
 * when it is destroyed.
 */
abstract class Debouncer<T>(private val delayMillis: Long) : DefaultLifecycleObserver {

    /**
     * Bound to the main looper, so onActivated always runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    abstract fun onActivated(query: T)

    fun debounce(value: T) {
        // Drops the previous wait, so only the last value of a burst gets through.
        pending?.let { handler.removeCallbacks(it) }
        pending = Runnable {
            // Cleared before the call because the runnable has already run and has nothing left to
            // cancel.
            pending = null
            onActivated(value)
        }.also { handler.postDelayed(it, delayMillis) }
    }

    /**
     * Keeps onActivated from firing after the owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
