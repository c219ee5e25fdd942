/*
 * Quality defaults to 1.0 and is checked when the value is built.
 */
package io.ktor.features

import io.ktor.http.ContentType

/**
 * Content-Type & quality mapping definition
 */
public data class ContentTypeWithQuality(
    val contentType: ContentType,
    val quality: Double = 1.0
) {
    init {
        // Both bounds are inclusive, so 0.0 and 1.0 pass while 1.5 throws
        // IllegalArgumentException.
        require(quality in 0.0..1.0) { "Quality should be in range [0, 1]: $quality" }
    }
}
