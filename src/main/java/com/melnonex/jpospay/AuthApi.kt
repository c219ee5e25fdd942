package com.melnonex.jpospay

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {

    data class AuthRequest(
        val client_id: String,
        val client_secret: String
    )

    /**
     * Relative path, resolved against the base URL; a 2xx reply means the credentials were
     * accepted.
     */
    @POST("v1/authorization")
    fun getAuthorizaton(@Body request: AuthRequest): Call<Void>
}
