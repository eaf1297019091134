/*
 * Adds a JSON content type and three auth headers, taken from the current Reporter config, to each
 * request on the backend client.
 */
package com.obvenia.logreporter.api

import com.obvenia.logreporter.Reporter

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class CommonParamsInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The config is read on every request; a null mAppCode becomes an empty header value.
        val config = Reporter.getInstance().getConfig()
        return chain.proceed(request.newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("x-auth-app", config.mAppCode ?: "")
            .addHeader("x-auth-refer", config.mAuthRefer)
            .addHeader("x-auth-brand", config.mBrand)
            .build())
    }
}
