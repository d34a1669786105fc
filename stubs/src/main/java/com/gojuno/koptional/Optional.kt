// Stand-in for the koptional library (com.gojuno.koptional), not served here: only the members this app calls.
package com.gojuno.koptional

/** A value that is either present ([Some]) or absent ([None]). */
sealed class Optional<out T : Any> {
    /** The value for [Some], null for [None]. */
    abstract fun toNullable(): T?
}

data class Some<out T : Any>(val value: T) : Optional<T>() {
    override fun toNullable(): T = value
}

data object None : Optional<Nothing>() {
    override fun toNullable(): Nothing? = null
}

/** Wraps a nullable value: null becomes [None], anything else [Some]. */
fun <T : Any> T?.toOptional(): Optional<T> = if (this == null) None else Some(this)
