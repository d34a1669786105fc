package com.vallelix.ui.event

import androidx.lifecycle.Observer

/** A one-off event posted through LiveData: it is handed out once, not again to a re-attached observer. */
class Event<out T>(private val content: T) {
    private var isHandled = false

    /**
     * The first call returns the content and marks it handled. Every later call returns null, even
     * when the content was itself null.
     */
    fun getContentIfNotHandled(): T? = if (isHandled) null else content.also { isHandled = true }
}

/** Observes [Event]s and passes each content to [onEvent] only the first time it is seen. */
class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        // Skips an already handled event, so onEvent runs at most once per Event across all
        // observers that share it.
        value.getContentIfNotHandled()?.let(onEvent)
    }
}
