package com.melnonex.jpospay

/**
 * error is a nullable Boolean; params is required, non-null and not reassignable.
 */
data class ModelStatus(
    var error: Boolean?,
    var errorDescription: String?,
    val params: ModelPurshaseParamsResponse
)
