/*
 * Reads a request body through the converter's Gson instance, decoding bytes with the request's
 * charset or UTF-8 when none is declared.
 */
package io.ktor.gson

import io.ktor.application.ApplicationCall
import io.ktor.request.ApplicationReceiveRequest
import io.ktor.request.contentCharset
import io.ktor.util.pipeline.PipelineContext
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toInputStream

import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass
import kotlin.text.Charsets

suspend fun convertForReceive2(
    channel: ByteReadChannel,
    context: PipelineContext<ApplicationReceiveRequest, ApplicationCall>,
    converter: GsonConverter,
    javaType: KClass<*>
): Any {
    val charset = context.context.request.contentCharset() ?: Charsets.UTF_8
    // javaObjectType turns a primitive class such as Int into java.lang.Integer for Gson, and a
    // null result, as Gson gives for an empty body, becomes UnsupportedNullValuesException.
    return converter.gson.fromJson(
        channel.toInputStream().reader(charset),
        javaType.javaObjectType
    ) ?: throw UnsupportedNullValuesException()
}
