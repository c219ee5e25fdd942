/*
 * Runs convertForReceive2 with a GsonConverter inside a test application: a receive-pipeline
 * interceptor swaps the raw request channel for the converted object, and a POST route picks it up
 * through call.receive. The cases cover a body decoded with the charset named in Content-Type, a
 * body without a charset, and a JSON null body, for which the test expects
 * UnsupportedNullValuesException.
 */
package io.ktor.gson

import io.ktor.application.call
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.request.ApplicationReceivePipeline
import io.ktor.request.ApplicationReceiveRequest
import io.ktor.request.receive
import io.ktor.response.respondText
import io.ktor.routing.post
import io.ktor.routing.routing
import io.ktor.server.testing.handleRequest
import io.ktor.server.testing.setBody
import io.ktor.server.testing.withTestApplication
import io.ktor.utils.io.ByteReadChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class GsonConverterConvertForReceive2Test {

    data class Reply(val method: String, val step: Int)

    /** Receives [body] as a Reply through a receive-pipeline interceptor that calls convertForReceive2. */
    private fun receive(contentType: String, body: ByteArray): Reply? {
        var received: Reply? = null
        withTestApplication {
            application.receivePipeline.intercept(ApplicationReceivePipeline.Transform) { request ->
                val channel = request.value as? ByteReadChannel ?: return@intercept
                proceedWith(ApplicationReceiveRequest(request.typeInfo, convertForReceive2(channel, this, GsonConverter(), request.type)))
            }
            application.routing {
                post("/") {
                    received = call.receive()
                    call.respondText("ok")
                }
            }
            handleRequest(HttpMethod.Post, "/") {
                addHeader(HttpHeaders.ContentType, contentType)
                setBody(body)
            }
        }
        return received
    }

    @Test
    fun readsJsonInTheRequestCharsetOrUtf8() {
        val json = """{"method":"Purchase","step":0}"""
        assertEquals(Reply("Purchase", 0), receive("application/json; charset=UTF-16", json.toByteArray(Charsets.UTF_16)))
        // toByteArray() with no argument encodes UTF-8 and the header names no charset, so the
        // non-ASCII letters come back intact only if the converter falls back to UTF-8.
        assertEquals(Reply("Пinг", 1), receive("application/json", """{"method":"Пinг","step":1}""".toByteArray()))
    }

    @Test(expected = UnsupportedNullValuesException::class)
    fun jsonNullThrows() {
        receive("application/json", "null".toByteArray())
    }
}
