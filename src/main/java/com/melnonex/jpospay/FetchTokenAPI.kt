/*
 * Describes a Retrofit POST that sends credentials, merchant identity and nested payment details
 * as the body. The returned Call runs only when executed or enqueued, and its reply parses into
 * status and token.
 */
package com.melnonex.jpospay

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface FetchTokenAPI {
    companion object {
        /**
         * Ends with a slash, which Retrofit requires of a base URL.
         */
        const val BASE_URL = "https://token-service.example/api/"
    }

    /**
     * Has no leading slash, so it resolves under the base URL's path.
     */
    @POST("token/token.do")
    fun getToken(@Body request: TokenRequest): Call<TokenResponse>

    data class TokenRequest(
        val client_id: String,
        val client_secret: String,
        val connection_token: String,
        val merchant_phone_number: String,
        val merchant_device_id: String,
        val data: RequestData
    )

    data class RequestData(
        val amount: String,
        val auto_pay: Boolean,
        val language_code: String,
        val currency_code: String,
        val tax: Boolean,
        val payment_tool: String,
        val invoice_number: String,
        val removable_context: Boolean,
        val merchant_terminal_id: String
    )

    data class TokenResponse(
        val status: Int,
        val token: String
    )
}
