/*
 * Holds the nullable model details nested in a ModelInfoResponse's params.
 */
package com.melnonex.jpospay

data class ModelInfoParamsResponse(
  val msgType: String?,
  val result: String?,
  val vendor: String?,
    val model: String?,
    val version: String?,
)
