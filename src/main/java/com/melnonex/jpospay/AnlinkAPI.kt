/*
 * Declares a Retrofit PUT call that sends merchant and terminal identifiers as the JSON body and
 * returns a name, message, code and status.
 */
package com.melnonex.jpospay

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT

interface AnlinkAPI {
    data class myRequest(
        val merchant_bank_id: String,
        val merchant_id: String,
        val merchant_id_type: String,
        val terminal_id_type: String,
        val terminal_id: String)



    data class myResponse(
        val name: String,
        val message: String,
        val code: String,
        val status: String,)

    /**
     * With BASE_URL as the base, this path has no leading slash, so it is appended after the api/
     * segment.
     */
    @PUT("v1/payment-terminal/unlink")
    fun getAnlink(
        @Body request: myRequest) : Call<myResponse>

    // the base URL for the retrofit client
    companion object {
        const val BASE_URL = "https://terminal-api.example/api/"
    }



}
