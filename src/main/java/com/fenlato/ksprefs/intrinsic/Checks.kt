package com.fenlato.ksprefs.intrinsic

internal object Checks {

    /**
     * A key is accepted unless it is blank.
     */
    fun key(key: String): Boolean = key.isNotBlank()
}

/**
 * Validates the given key, throwing if [Checks.key] rejects it.
 * */
@Throws(IllegalArgumentException::class)
internal fun checkKey(key: String) {
    // require throws IllegalArgumentException when Checks.key returns false, which is what the
    // @Throws declaration announces.
    require(Checks.key(key))
}
