/*
 * Maps the fields of a value-object class T onto preference keys by reflection, so subclasses can
 * save and load a whole object with store and retrieve. Each non-transient field of a supported
 * type is kept under prefix + "_" + field name. The prefix defaults to the class's simple name, so
 * a field count in class Setting uses the key Setting_count. The field list and prefix are fixed
 * on the first store or retrieve call, and later calls reuse them.
 */
package com.kakao.channel.common.preferences;

import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseSharedPreference;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class ValueObjectSharedPreference<T> extends BaseSharedPreference {
    /**
     * Null until the first call when no prefix is given; then filled from the class name.
     */
    private String prefix;
    /**
     * Declared fields of the first class seen, cached by ensureFieldSet.
     */
    private Field[] fields;

    public ValueObjectSharedPreference(String name) {
        this(name, null);
    }

    public ValueObjectSharedPreference(String name, String prefix) {
        super(name);
        this.prefix = prefix;
    }

    /**
     * Runs only on the first call; later calls keep the first class's fields and prefix whatever
     * class they pass.
     */
    private void ensureFieldSet(Class<T> clazz) {
        if (fields != null) {
            return;
        }
        fields = clazz.getDeclaredFields();
        if (prefix == null) {
            prefix = clazz.getSimpleName();
        }
    }

    /**
     * Creates T through its no-argument constructor, then fills each supported field from its key,
     * using 0, false, 0.0f or null when the key is missing; fields of other types keep their
     * constructed values and are logged. Returns null if instantiation or field access fails.
     */
    protected T retrieve(Class<T> clazz) {
        try {
            ensureFieldSet(clazz);
            T instance = clazz.newInstance();
            for (Field f : fields) {
                if (Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                Class<?> type = f.getType();
                String key = prefix + "_" + f.getName();
                f.setAccessible(true);
                if (int.class.equals(type) || Integer.class.equals(type)) {
                    f.set(instance, getInt(key, 0));
                } else if (long.class.equals(type) || Long.class.equals(type)) {
                    f.set(instance, getLong(key, 0));
                } else if (boolean.class.equals(type) || Boolean.class.equals(type)) {
                    f.set(instance, getBoolean(key, false));
                } else if (float.class.equals(type) || Float.class.equals(type)) {
                    f.set(instance, getFloat(key, 0.0f));
                } else if (type.equals(String.class)) {
                    f.set(instance, getString(key, null));
                } else {
                    Logger.w(f.getName() + " is not retrieved.");
                }
            }
            return instance;
        } catch (InstantiationException e) {
            Logger.d(e);
        } catch (IllegalAccessException e) {
            Logger.d(e);
        }

        return null;
    }

    /**
     * Writes each supported non-transient field under its key; fields of other types are only
     * logged with their value. An access failure ends the loop, leaving the fields already written
     * in place.
     */
    @SuppressWarnings("unchecked")
    protected void store(T object) {
        ensureFieldSet((Class<T>) object.getClass());
        try {
            for (Field f : fields) {
                if (Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                Class<?> type = f.getType();
                String key = prefix + "_" + f.getName();
                f.setAccessible(true);
                if (int.class.equals(type) || Integer.class.equals(type)) {
                    putInt(key, (Integer) f.get(object));
                } else if (long.class.equals(type) || Long.class.equals(type)) {
                    putLong(key, (Long) f.get(object));
                } else if (boolean.class.equals(type) || Boolean.class.equals(type)) {
                    putBoolean(key, (Boolean) f.get(object));
                } else if (float.class.equals(type) || Float.class.equals(type)) {
                    putFloat(key, (Float) f.get(object));
                } else if (type.equals(String.class)) {
                    putString(key, (String) f.get(object));
                } else {
                    Logger.w(f.getName() + "(" + f.get(object) + ") is not stored.");
                }
            }
        } catch (IllegalAccessException e) {
            Logger.w(e);
        }
    }
}
