/*
 * Envelope of a ping reply, laid out like ModelPaymentStorage but with non-null ping params.
 */
package com.melnonex.jpospay

data class ModelPingResponse(
    val method: String,
    val step: Int,
    val params: ModelPingParamsResponse,
    val error: Boolean,
    val errorDescription: String
)
