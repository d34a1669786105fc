package com.vallelix.module.data.model.error

/**
 * An OAuth 2 error answer of the token endpoint, e.g. `{"error": "invalid_grant"}` for a wrong
 * email or password.
 */
class AuthenticationError @JvmOverloads constructor(
    val error: Type,
    val description: String? = null
) : RuntimeException(description ?: error.value) {

    /** The `error` values of RFC 6749 section 5.2; [UNKNOWN] for any other value. */
    enum class Type(val value: String) {
        INVALID_REQUEST("invalid_request"),
        INVALID_CLIENT("invalid_client"),
        INVALID_GRANT("invalid_grant"),
        UNAUTHORIZED_CLIENT("unauthorized_client"),
        UNSUPPORTED_GRANT_TYPE("unsupported_grant_type"),
        INVALID_SCOPE("invalid_scope"),
        UNKNOWN("unknown");

        companion object {
            /**
             * Matches the exact value, so null or a differently cased value like "Invalid_Grant"
             * gives UNKNOWN.
             */
            @JvmStatic
            fun fromValue(value: String?): Type = values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
