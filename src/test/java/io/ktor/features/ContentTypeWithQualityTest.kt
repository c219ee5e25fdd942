/*
 * Checks that ContentTypeWithQuality keeps the bounds 0.0 and 1.0 exactly and rejects values below
 * zero, above one and NaN with IllegalArgumentException.
 */
package io.ktor.features

import io.ktor.http.ContentType
import org.junit.Assert.assertEquals
import org.junit.Test

class ContentTypeWithQualityTest {

    @Test
    fun qualityMustLieWithinZeroAndOne() {
        assertEquals(0.0, ContentTypeWithQuality(ContentType.Application.Json, 0.0).quality, 0.0)
        assertEquals(1.0, ContentTypeWithQuality(ContentType.Application.Json, 1.0).quality, 0.0)
        for (quality in listOf(-0.1, 1.5, Double.NaN)) {
            try {
                ContentTypeWithQuality(ContentType.Application.Json, quality)
                // Reached only if the constructor accepted the value; AssertionError is not caught
                // by the IllegalArgumentException handler, so it fails the test.
                throw AssertionError("accepted $quality")
            } catch (expected: IllegalArgumentException) {
            }
        }
    }
}
