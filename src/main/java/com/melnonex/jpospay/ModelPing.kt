/*
 * Ping request whose defaults, method "PingDevice" and step 0, let ModelPing() be used as is.
 */
package com.melnonex.jpospay

data class ModelPing(
    val method: String = "PingDevice",
    val step: Int = 0
)
