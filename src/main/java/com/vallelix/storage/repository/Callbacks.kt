package com.vallelix.storage.repository

/** Callbacks of the callback-style repositories; fun interfaces, so Java lambdas and Kotlin lambdas both fit. */
fun interface OnSuccessListener {
    /**
     * Called with no value, for calls whose only outcome is success.
     */
    fun onSuccess()
}

fun interface OnResultListener<T> {
    fun onResult(result: T)
}

/** Receives an ApiError, an AuthenticationError or another failure of the call. */
fun interface OnFailureListener {
    fun onFailure(throwable: Throwable)
}
