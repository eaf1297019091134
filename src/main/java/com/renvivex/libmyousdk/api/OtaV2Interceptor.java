/*
 * An OkHttp interceptor that signs gateway requests. A request is changed only when it carries the
 * key header and was built by Retrofit, which tags it with the Invocation that holds the call's
 * arguments. The key goes into the signature and is then removed from the headers.
 */
package com.renvivex.libmyousdk.api;

import com.renvivex.libmyousdk.model.DubboRequestInfo;
import com.renvivex.libmyousdk.utils.SignUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * Signs the V2 calls that carry a device key: the key header is taken off and replaced by the
 * timestamp and the SignUtil signature over module, method, timestamp and the request body.
 */
public class OtaV2Interceptor implements Interceptor {

    static final String HEADER_KEY = "Ota-Key";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String key = request.header(HEADER_KEY);
        Invocation invocation = request.tag(Invocation.class);
        // Retrofit drops a header whose value is null, so a call made without a key passes through
        // unsigned.
        if (key == null || invocation == null) {
            return chain.proceed(request);
        }
        for (Object argument : invocation.arguments()) {
            if (argument instanceof DubboRequestInfo) {
                // The same millisecond timestamp is both signed and sent, so the server can check
                // the signature against it.
                String timestamp = String.valueOf(System.currentTimeMillis());
                String sign = SignUtil.buildSign(request.header("module"), (DubboRequestInfo) argument, key, timestamp);
                request = request.newBuilder()
                        .removeHeader(HEADER_KEY)
                        .header("timestamp", timestamp)
                        .header("sign", sign)
                        .build();
            }
        }
        return chain.proceed(request);
    }
}
