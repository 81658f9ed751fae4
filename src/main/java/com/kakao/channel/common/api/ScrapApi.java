/*
 * Provides the link-scraping Retrofit service: a form-encoded POST that sends url, origin and lang
 * and turns the JSON reply into a ScrapModel. The service is created once at class load from a
 * ServiceClientProvider client, the Gson converter below and the base URL on the interface's @Host
 * annotation.
 */
package com.kakao.channel.common.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kakao.channel.common.typeadapter.ScrapModelImageJsonDeserializer;
import com.kakao.channel.home.ScrapModel;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.lang.reflect.Modifier;

public class ScrapApi {

    public static final String SCRAP_API_VERSION = "v6";
    public static final ScrapService SCRAP_SERVICE =
        build(ScrapService.class, new ServiceClientProvider().addLogging(HttpLoggingInterceptor.Level.BODY)
            .getBuilder());

    private static <T> T build(Class<T> service, OkHttpClient.Builder builder) {

        return new Retrofit.Builder().client(builder.build())
            .addConverterFactory(createConverter())
            .baseUrl(service.getAnnotation(Host.class)
                .value())
            .build()
            .create(service);
    }

    protected static Converter.Factory createConverter() {
        // Snake_case JSON keys map to camelCase fields and transient and static fields are
        // skipped. ScrapModel.Image values are parsed by ScrapModelImageJsonDeserializer instead
        // of by default reflection.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
            .registerTypeAdapter(ScrapModel.Image.class, new ScrapModelImageJsonDeserializer())
            .create();
        return GsonConverterFactory.create(gson);
    }

    @Host("https://link-preview.example") public interface ScrapService {
        @FormUrlEncoded
        @POST("/scrap/" + SCRAP_API_VERSION) Call<ScrapModel> scrap(@Field("url") String url,
            @Field("origin") String origin, @Field("lang") String lang);
    }

}
