package com.fenlato.ksprefs.intrinsic

internal object Checks {

    /**
     * A key is accepted unless it is blank.
     */
    fun key(key: String): Boolean = key.isNotBlank()
}
