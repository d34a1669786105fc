package com.vallelix.api

import com.vallelix.module.data.model.error.ApiError
import com.vallelix.module.data.model.error.AuthenticationError
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Turns HTTP and transport failures into the errors the screens tell apart:
 * - no answer at all (IOException): ApiError NO_CONNECTION;
 * - an OAuth error body (`{"error": "invalid_grant", ...}`, usually 400 from the token endpoint):
 *   AuthenticationError of that type;
 * - 401: ApiError INVALID_TOKEN; 403: FORBIDDEN; 404: NOT_FOUND, or the code the call passes
 *   (UNKNOWN_EMAIL_ADDRESS for forgot password); 5xx: SERVER_ERROR; any other status: GENERIC_ERROR.
 */
object ApiErrors {

    /**
     * Errors already mapped pass through, so mapping twice changes nothing. Throwables that are
     * neither HTTP nor IO failures come back unchanged.
     */
    @JvmStatic
    fun map(throwable: Throwable): Throwable = when (throwable) {
        is ApiError, is AuthenticationError -> throwable
        is HttpException -> throwable.response()?.let { fromResponse(it) }
            ?: ApiError(ApiError.Code.GENERIC_ERROR, throwable.message, throwable)
        is IOException -> ApiError(ApiError.Code.NO_CONNECTION, throwable.message, throwable)
        else -> throwable
    }

    @JvmStatic
    @JvmOverloads
    fun fromResponse(response: Response<*>, notFoundCode: ApiError.Code = ApiError.Code.NOT_FOUND): Throwable {
        // An error body can be read only once; reading it here consumes it. If the read fails,
        // body is null and the status alone decides.
        val body = try {
            response.errorBody()?.string()
        } catch (e: IOException) {
            null
        }
        return fromStatus(response.code(), body, notFoundCode)
    }

    @JvmStatic
    @JvmOverloads
    fun fromStatus(code: Int, body: String?, notFoundCode: ApiError.Code = ApiError.Code.NOT_FOUND): Throwable {
        // The OAuth body is checked before the status. A 401 carrying {"error": "invalid_grant"}
        // becomes an AuthenticationError, not INVALID_TOKEN.
        authenticationError(body)?.let { return it }
        val message = "HTTP $code"
        return when {
            code == 401 -> ApiError(ApiError.Code.INVALID_TOKEN, message)
            code == 403 -> ApiError(ApiError.Code.FORBIDDEN, message)
            code == 404 -> ApiError(notFoundCode, message)
            // 500 and above is SERVER_ERROR. 400, 409, 422 and any other unmatched code fall to
            // GENERIC_ERROR.
            code >= 500 -> ApiError(ApiError.Code.SERVER_ERROR, message)
            else -> ApiError(ApiError.Code.GENERIC_ERROR, message)
        }
    }

    /** An OAuth error body names one of the RFC 6749 error types; any other body gives null. */
    private fun authenticationError(body: String?): AuthenticationError? {
        // A body that is not a JSON object, such as an HTML page or a JSON array, throws
        // JSONException below and also gives null.
        if (body.isNullOrBlank()) return null
        return try {
            val json = JSONObject(body)
            val type = AuthenticationError.Type.fromValue(json.optString("error", ""))
            // Only a recognised OAuth error type counts. Any other JSON body falls through to the
            // status mapping.
            if (type == AuthenticationError.Type.UNKNOWN) {
                null
            } else {
                // A missing or empty error_description becomes a null message, not an empty one.
                AuthenticationError(type, json.optString("error_description", "").ifEmpty { null })
            }
        } catch (e: JSONException) {
            null
        }
    }
}

/**
 * Runs the call and answers through [onSuccess] with the body, or through [onFailure] with the
 * failure mapped by [ApiErrors]. A successful answer without a body is a GENERIC_ERROR.
 */
fun <T : Any> Call<T>.enqueueMapped(
    onSuccess: (T) -> Unit,
    onFailure: (Throwable) -> Unit,
    notFoundCode: ApiError.Code = ApiError.Code.NOT_FOUND
) {
    // Both callbacks run on Retrofit's callback executor, which is the main thread unless another
    // executor was given.
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            when {
                // The status is checked first because body() is null for an error answer, whose
                // content sits in errorBody for the mapper.
                !response.isSuccessful -> onFailure(ApiErrors.fromResponse(response, notFoundCode))
                // A 2xx without a body, such as 204, ends up here for Call<T>; enqueueMappedEmpty
                // is the variant that accepts it.
                body == null -> onFailure(ApiError(ApiError.Code.GENERIC_ERROR, "Empty body"))
                else -> onSuccess(body)
            }
        }

        // Transport failures and body conversion errors both arrive here. Only an IOException
        // becomes NO_CONNECTION; the rest keeps its own type.
        override fun onFailure(call: Call<T>, t: Throwable) {
            onFailure(ApiErrors.map(t))
        }
    })
}

/** Like [enqueueMapped] for calls whose answer has no body worth reading (e.g. 204 No Content). */
fun Call<Unit>.enqueueMappedEmpty(
    onSuccess: () -> Unit,
    onFailure: (Throwable) -> Unit,
    notFoundCode: ApiError.Code = ApiError.Code.NOT_FOUND
) {
    enqueue(object : Callback<Unit> {
        override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
            // Only the status is looked at; any body of a 2xx answer is ignored.
            if (response.isSuccessful) {
                onSuccess()
            } else {
                onFailure(ApiErrors.fromResponse(response, notFoundCode))
            }
        }

        override fun onFailure(call: Call<Unit>, t: Throwable) {
            onFailure(ApiErrors.map(t))
        }
    })
}
