/*
 * Payload of a ping reply: a code and a response code, both declared as non-null strings.
 */
package com.melnonex.jpospay

data class ModelPingParamsResponse(
    val code: String,
    val responseCode: String
)
