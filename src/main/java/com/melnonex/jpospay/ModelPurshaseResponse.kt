/*
 * Pairs a method's step number with optional params and a non-null error description.
 */
package com.melnonex.jpospay

data class ModelPurshaseResponse(
    val method: String,
    val step: Int,
    val params: ModelPurshaseParamsResponse?,
    val error: Boolean,
    val errorDescription: String
)
