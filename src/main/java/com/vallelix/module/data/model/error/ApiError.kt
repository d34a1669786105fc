package com.vallelix.module.data.model.error

/**
 * A failed API call, reduced to the few cases the screens tell apart. [code] says which case it
 * is; the message is for logs only.
 */
class ApiError @JvmOverloads constructor(
    val code: Code,
    message: String? = null,
    cause: Throwable? = null
) : RuntimeException(message ?: code.name, cause) {

    /**
     * Without a message, the exception's message is the code's name, e.g. "FORBIDDEN".
     */
    enum class Code {
        /** The request never got an answer: no network, refused, timed out. */
        NO_CONNECTION,
        /** 401: the stored access token is missing, expired or revoked. */
        INVALID_TOKEN,
        /** 403: signed in, but not allowed to do this. */
        FORBIDDEN,
        /** 404 on an object lookup. */
        NOT_FOUND,
        /** 404 on forgot password: no account has this email address. */
        UNKNOWN_EMAIL_ADDRESS,
        /** 5xx. */
        SERVER_ERROR,
        /** Anything else. */
        GENERIC_ERROR
    }
}
