package com.fenlato.ksprefs.intrinsic

import org.junit.Test

class ChecksKtTest {

    @Test
    fun acceptsAKey() {
        checkKey("client_id")
    }

    @Test(expected = IllegalArgumentException::class)
    fun rejectsABlankKey() {
        checkKey("  ")
    }
}
