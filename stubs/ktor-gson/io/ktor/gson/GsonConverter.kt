/*
 * Stand-in for io.ktor:ktor-gson's GsonConverter and UnsupportedNullValuesException. The real
 * ktor-gson 1.6.8 keeps GsonConverter.gson private and the exception internal, so
 * GsonConverterConvertForReceive2.kt cannot compile against it; this holds only what that file
 * uses.
 */
package io.ktor.gson

import com.google.gson.Gson
import io.ktor.features.ContentTransformationException

class GsonConverter(val gson: Gson = Gson())

class UnsupportedNullValuesException : ContentTransformationException("Receiving null values is not supported")
