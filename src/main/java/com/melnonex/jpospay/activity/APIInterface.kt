package com.melnonex.jpospay.activity

import com.melnonex.jpospay.ModelPaymentStorage
import com.melnonex.jpospay.ModelsConnected
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The local bridge (the asset index.php served at http://localhost:8080), which forwards each
 * request to the card terminal at ip:port after waiting delay milliseconds.
 */
interface APIInterface {

    @FormUrlEncoded
    @POST("index.php")
    fun doPostRequest(
        @Field("ip") ip: String,
        @Field("port") port: String,
        @Field("amount") amount: String,
        @Field("delay") delay: Int
    ): Call<ModelPaymentStorage>

    @FormUrlEncoded
    @POST("index.php")
    fun doPostRequestWithOutAmount(
        @Field("ip") ip: String,
        @Field("port") port: String,
        @Field("delay") delay: Int
    ): Call<ModelsConnected>
}
