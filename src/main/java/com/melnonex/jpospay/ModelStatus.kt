package com.melnonex.jpospay

/**
 * errorCode is a nullable Boolean; data is required, non-null and not reassignable.
 */
data class ModelStatus(
    var errorCode: Boolean?,
    var errorDescription: String?,
    val data: ModelPurshaseParamsResponse
)
