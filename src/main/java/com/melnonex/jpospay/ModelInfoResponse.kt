/*
 * Wraps a model-info reply with its method, step, params payload and error state.
 */
package com.melnonex.jpospay

data class ModelInfoResponse(
    val method: String,
    val step: Int,
    val params: ModelInfoParamsResponse,
    val error: Boolean,
    val errorDescription: String
)
