/*
 * Sends the request, then peeks at the response body as text without consuming it and tries to
 * parse it as JSON. Every path returns the original response object, so later consumers can still
 * read the full body.
 */
package com.liu.carwash.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import java.io.EOFException
import java.nio.charset.Charset

class DataIsNullInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // A null string, from a body that could not be buffered or is not text, ends processing
        // early, as does a body that is not a JSON object.
        val responeStr = readResponseStr(response) ?: return response
        val body = try { JSONObject(responeStr) } catch (e: JSONException) { return response }
        val i = body.optInt("errorCode")
        if (i == 0) {
            val data = body.optJSONObject("data")
        }

        return response
    }

    /**
     * Buffers the whole body into the source's own buffer, then reads from a clone so the buffered
     * bytes stay in place for whoever reads the response next.
     */
    private fun readResponseStr(response: Response): String? {
        val body = response.body()
        // Buffer is the okio's
        val source = body?.source()
        try {
            // Buffer the entire body.
            source?.request(Long.MAX_VALUE)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        val type = body!!.contentType()
        var charset = Charset.forName("UTF-8")
        // The charset defaults to UTF-8 unless the Content-Type names one.
        if (type != null) charset = type.charset(charset)

        val buffer = source!!.buffer()

        // Copy buffer content & return string.
        return if (isPlaintext(buffer)) {
            buffer.clone().readString(charset)
        } else null

    }

    /**
     * 判断流文件是否是文本文件
     */
    fun isPlaintext(buffer: Buffer): Boolean {
        // Copies at most the first 64 bytes and decodes up to 16 UTF-8 code points from the copy;
        // any control character other than whitespace marks the body as binary. For example, a
        // 10-byte body is copied whole and checked to its end.
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size() < 64) buffer.size() else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Thrown when the body contains fewer bytes than expected.
        }

    }
}
