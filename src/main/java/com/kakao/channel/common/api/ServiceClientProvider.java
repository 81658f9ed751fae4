/*
 * Prepares an OkHttpClient.Builder for the Retrofit services. getBuilder adds an interceptor that
 * stamps the shared headers onto every request, then applies 32-second timeouts and a pool that
 * keeps no idle connections. Each provider wraps one builder derived from a fresh OkHttpClient,
 * and every method mutates and returns that same builder, so calls accumulate.
 */
package com.kakao.channel.common.api;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class ServiceClientProvider {
    OkHttpClient okHttpClient;
    OkHttpClient.Builder builder;

    public final static int READ_TIMEOUT = 20000; //최대 대기시간
    private final static int CONNECTION_TIMEOUT = 32000;

    public ServiceClientProvider() {
        okHttpClient = new OkHttpClient();
        builder = okHttpClient.newBuilder();
    }

    void attachHeader(){
        builder.addInterceptor(new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();

                // Api.getHeaders() is called for every request. Calling removeHeader before
                // addHeader makes each shared header replace any same-named header the request
                // already carries instead of adding a second one.
                for (Map.Entry<String, String> e : Api.getHeaders().entrySet()) {
                    requestBuilder.removeHeader(e.getKey());
                    requestBuilder.addHeader(e.getKey(), e.getValue());
                }

                return chain.proceed(requestBuilder.build());
            }
        });
        
    }

    /**
     * Each call adds another header interceptor to the same builder, so a provider should call
     * this once to end up with a single interceptor.
     */
    public OkHttpClient.Builder getBuilder() {
        attachHeader();
        getDefaultBuilder();
        return this.builder;
    }

    public OkHttpClient.Builder getDefaultBuilder() {
        // This system property is JVM-wide and turns off keep-alive for HttpURLConnection
        // everywhere, not only for this client.
        System.setProperty("http.keepAlive", "false");
        builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        // Zero idle connections with a 1000 ms keep-alive: a released connection is evicted
        // instead of being reused by the next request.
        builder.connectionPool(new ConnectionPool(0, 1000 /* millis */, TimeUnit.MILLISECONDS));

        return this.builder;
    }

    // Logging is disabled; the level is ignored.
    public ServiceClientProvider addLogging(HttpLoggingInterceptor.Level level) {
        return this;
    }
}
