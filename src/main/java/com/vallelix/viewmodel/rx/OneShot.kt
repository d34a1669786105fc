package com.vallelix.viewmodel.rx

import java.util.concurrent.atomic.AtomicReference

/**
 * A value in a state that a screen acts on once, such as an error to show or a screen to open.
 *
 * A reducer puts a fresh OneShot into the state it emits, and later states copied from it carry
 * the same instance. The screen reads it with [get] while rendering: the first read takes the
 * value and every later read, from the same state redelivered (for example after rotation) or from
 * a later copy, gets null. A value nobody reads stays pending.
 */
class OneShot<out T : Any>(value: T?) {

    /**
     * getAndSet is atomic, so of two readers at once only one takes the value.
     */
    private val pending = AtomicReference<Any?>(value)

    /**
     * Takes the value for the [state] being rendered; null when it is empty or already taken.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    operator fun get(state: Any?): T? = pending.getAndSet(null) as T?

    override fun toString(): String = "OneShot(${pending.get()})"

    /**
     * Each call builds a new instance. It stays empty, because get only ever clears.
     */
    companion object {
        /**
         * A OneShot that never yields a value, for default states and fields with no event.
         */
        @JvmStatic
        fun <T : Any> empty(): OneShot<T> = OneShot(null)
    }
}
