/*
 * Declares a Retrofit service that closes the current batch with a PUT carrying merchant and
 * terminal identifiers in the body, answered with name, message, code and status.
 */
package com.melnonex.jpospay

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT

interface closeDay {

    @PUT("v1/current-batch/close")
    fun getDay(@Body req:myRequest):Call<myResponse>

    data class myRequest(
        val merchant_bank_id:String,
        val merchant_id:String,
        val merchant_id_type:String,
        val terminal_id_type:String,
        val terminal_id:String
    )

    data class myResponse(
        val name:String,
        val message:String,
        val code:String,
        val status:String
    )
    companion object {
        // The trailing slash lets Retrofit resolve the relative path v1/current-batch/close
        // beneath /api/.
        const val BASE_URL = "https://terminal-backend.example/api/"
    }
}
