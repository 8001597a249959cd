/*
 * Wraps the Retrofit response body converter that would otherwise handle a type, so that a body
 * reporting zero content length yields null instead of being parsed. The factory asks Retrofit for
 * the next converter after itself and hands it to the nested converter, which does the length
 * check before delegating.
 */
package com.library.zomato.jumbo2

import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converter factory CUSTOMIZED which replace empty response body with null values
 */

class JumboResponseConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return NullOnEmptyBodyConverter(
            retrofit.nextResponseBodyConverter<Any>(
                this,
                type,
                annotations
            )
        )
    }

    /**
     * Response body converter class
     */
    class NullOnEmptyBodyConverter constructor(
        private val converter: Converter<ResponseBody, Any?>
    ) : Converter<ResponseBody, Any?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Any? {
            // An unknown length (-1) is not zero, so such bodies still go to the delegate
            // converter.
            return if (value.contentLength() != 0L) converter.convert(value) else null
        }
    }
}
