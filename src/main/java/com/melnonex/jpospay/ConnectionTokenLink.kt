package com.melnonex.jpospay

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT

/**
 *
 * This file contains the request and response data declarations
 * and the BASE_URL constant required to call the connection-intent api.
 */
interface ConnectionTokenLink {

    /**
     * Field order differs from AnlinkAPI.myRequest, so positional arguments cannot be copied
     * between the two.
     */
    data class myRequest(
        val merchant_id: String,
        val merchant_bank_id: String,
        val merchant_id_type: String,
        val app_language_code:String,
        val merchant_terminal_id:String,
        val merchant_device_id:String,
        val action: String)

    data class myResponse(val token: String,)

    /**
     * Nothing is sent until the returned Call is executed or enqueued.
     */
    @PUT("v1/payment-terminal/connection-intent")
    fun getConnection(
        @Body request: myRequest
    ) : Call<myResponse>

    // the base URL for the retrofit client
    companion object {
        const val BASE_URL = "https://terminal-api.example/api/"
    }


}
