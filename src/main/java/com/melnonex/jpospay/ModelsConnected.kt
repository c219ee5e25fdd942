package com.melnonex.jpospay

/**
 * The bridge's reply to a connection check: true only when the terminal answered without error.
 */
data class ModelsConnected(
    val isConnected: Boolean
)
