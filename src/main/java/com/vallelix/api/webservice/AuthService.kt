package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.TokenResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sign-in: the OAuth 2 password grant (grant_type "password"). A wrong email or password is
 * answered with 400 and `{"error": "invalid_grant"}`.
 */
interface AuthService {

    /**
     * The fields are form-encoded, so the password travels in the body, not the URL. grantType
     * carries "password".
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun getToken(
        @Field("username") email: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String
    ): Call<TokenResponse>
}
