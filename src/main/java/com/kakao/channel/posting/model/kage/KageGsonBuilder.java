/*
 * Builds a Gson that maps camel-case field names to underscore keys, e.g. someFieldName to
 * some_field_name, and skips transient and static fields.
 */
package com.kakao.channel.posting.model.kage;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class KageGsonBuilder {
    public static Gson createKageGsonBuilder() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                .create();
    }
}
