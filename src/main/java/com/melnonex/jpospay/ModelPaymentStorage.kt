/*
 * Wraps a stored payment reply: a method name, a step, optional purchase params, and an error flag
 * with its description.
 */
package com.melnonex.jpospay

import com.google.gson.annotations.SerializedName

/**
 * Property method is read from and written to the JSON key "mathod", not "method".
 */
data class ModelPaymentStorage(

    @field:SerializedName("mathod")
    val method: String,

    @field:SerializedName("step")
    val step: Int,

    @field:SerializedName("params")
    val params: ModelPurshaseParamsResponse?,

    @field:SerializedName("error")
    val error: Boolean,

    @field:SerializedName("errorDescription")
    val errorDescription: String

)
