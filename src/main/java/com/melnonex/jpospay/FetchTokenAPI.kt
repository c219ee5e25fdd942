package com.melnonex.jpospay

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface FetchTokenAPI {
    companion object {
        /**
         * Retrofit requires a base URL ending in "/"; token/token.do resolves beneath api/.
         */
        const val BASE_URL = "https://token-service.example/api/"
    }

    /**
     * No leading slash, so the api/ segment of BASE_URL is kept in the path.
     */
    @POST("token/token.do")
    fun getToken(@Body request: TokenRequest): Call<TokenResponse>

    data class TokenRequest(
        val client_id: String,
        val client_secret: String,
        val UID: String,
        val login: String,
        val check_field: String,
        val data: RequestData
    )

    data class RequestData(
        val amount: String,
        val edit: Boolean,
        val language: String,
        val currency: String,
        val receipt: Boolean,
        val operation: String,
        val rrn: String,
        val stay: Boolean,
        val ptname: String
    )

    data class TokenResponse(
        val status: Int,
        val token: String
    )
}
