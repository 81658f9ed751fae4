/*
 * Gives subclasses typed access to one private SharedPreferences file and builds one instance per
 * subclass by reflection through a no-argument constructor. Scalar and string-set writes each use
 * a fresh editor and are applied at once. Lists go through Gson as a JSON string under one key,
 * and clear() wipes the file in a single edit that writes back the keys a subclass names.
 */
package com.kakao.base.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kakao.base.application.BaseGlobalApplication;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 이름으로 구분되는 SharedPreferences 파일 하나를 감싸는 기본 클래스.
 * Subclasses keep a private constructor and hand their class to {@link #getInstance(Class)}, which
 * builds one instance per class for the running application.
 * Each put is applied at once; {@link #commit()} waits until the file is written.
 */
public class BaseSharedPreference {
    /**
     * Cache of built instances by concrete class, guarded by its own monitor and emptied whenever
     * the global application object changes.
     */
    private static final Map<Class<?>, BaseSharedPreference> instances = new HashMap<>();
    private static final Gson gson = new Gson();
    private static BaseGlobalApplication owner;

    private final SharedPreferences preferences;

    public BaseSharedPreference(String name) {
        // The global application context must already be set here, or this throws
        // NullPointerException; MODE_PRIVATE keeps the file to this app.
        preferences = BaseGlobalApplication.getGlobalApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseSharedPreference> T getInstance(Class<T> clazz) {
        synchronized (instances) {
            BaseGlobalApplication application = BaseGlobalApplication.getGlobalApplicationContext();
            // On the first call owner is null, so the empty cache is cleared harmlessly; later, a
            // different application object drops every cached instance so new ones open their
            // files through it.
            if (owner != application) {
                instances.clear();
                owner = application;
            }
            T instance = (T) instances.get(clazz);
            if (instance == null) {
                try {
                    // The subclass needs a no-argument constructor; setAccessible lets a private
                    // one be called, and any reflection failure or exception from the constructor
                    // is wrapped in the IllegalStateException below.
                    Constructor<T> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + clazz.getName(), e);
                }
                instances.put(clazz, instance);
            }
            return instance;
        }
    }

    /**
     * Keys whose values {@link #clear()} keeps. None by default.
     */
    protected List<RemainPreferenceType> remainPreferenceList() {
        return null;
    }

    /**
     * Removes every value except those named by {@link #remainPreferenceList()}.
     */
    public void clear() {
        // The platform applies an editor's clear before its puts whatever the call order, so kept
        // values survive; they are read from preferences, which holds the old values until apply.
        SharedPreferences.Editor editor = preferences.edit().clear();
        List<RemainPreferenceType> remains = remainPreferenceList();
        if (remains != null) {
            for (RemainPreferenceType remain : remains) {
                // Skipping absent keys keeps clear from creating them with default values such as
                // false or 0.
                if (!preferences.contains(remain.key)) {
                    continue;
                }
                if (remain.type == Boolean.class) {
                    editor.putBoolean(remain.key, preferences.getBoolean(remain.key, false));
                } else if (remain.type == Integer.class) {
                    editor.putInt(remain.key, preferences.getInt(remain.key, 0));
                } else if (remain.type == Long.class) {
                    editor.putLong(remain.key, preferences.getLong(remain.key, 0L));
                } else if (remain.type == Float.class) {
                    editor.putFloat(remain.key, preferences.getFloat(remain.key, 0f));
                } else {
                    // Any other type is read as a String, so a kept key whose type is not Boolean,
                    // Integer, Long or Float must hold a string.
                    editor.putString(remain.key, preferences.getString(remain.key, null));
                }
            }
        }
        editor.apply();
    }

    public boolean commit() {
        // An empty edit committed synchronously makes the platform write the file now and report
        // whether the write succeeded.
        return preferences.edit().commit();
    }

    protected String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    protected void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    protected int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    protected void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    protected long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    protected void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    protected void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    protected float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    protected void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    /**
     * A copy, so the caller may change it; null when nothing is stored.
     */
    protected Set<String> getStringSet(String key) {
        Set<String> set = preferences.getStringSet(key, null);
        return set == null ? null : new HashSet<>(set);
    }

    protected void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    /**
     * Stored as JSON. An empty list when nothing is stored.
     */
    protected <T> ArrayList<T> getList(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // TypeToken builds the type ArrayList<clazz>, so Gson makes elements of clazz; for example
        // getList(key, String.class) on ["a","b"] gives a two-element ArrayList<String>.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    /**
     * A null list removes the stored one.
     */
    protected <T> void putList(String key, List<T> list) {
        // The platform treats putString with a null value as removing the key, so putList(key,
        // null) deletes the list and a later getList returns an empty list.
        putString(key, list == null ? null : gson.toJson(list));
    }

    protected void removeString(String key) {
        preferences.edit().remove(key).apply();
    }

    public static class RemainPreferenceType {
        final Class<?> type;
        final String key;

        public RemainPreferenceType(Class<?> type, String key) {
            this.type = type;
            this.key = key;
        }
    }
}
