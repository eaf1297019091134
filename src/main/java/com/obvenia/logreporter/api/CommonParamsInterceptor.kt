package com.obvenia.logreporter.api

import com.obvenia.logreporter.Reporter

import java.io.IOException

import okhttp3.e0_2
import okhttp3.m0_2

class CommonParamsInterceptor : e0_2 {

    @Throws(IOException::class)
    override fun intercept(chain: e0_2.a_2): m0_2 {
        val request = chain.c()
        // Config is read on every request, so changes apply to the next call. A null app code is
        // sent as an empty header.
        val config = Reporter.instance.getConfig()
        return chain.g(request.h()
            .a("Content-Type", "application/json")
            .a("x-auth-app", config.mAppCode ?: "")
            .a("x-auth-refer", config.mAuthRefer)
            .a("x-auth-brand", config.mBrand)
            .b())
    }
}
