/*
 * Static wrapper around one SharedPreferences store, with typed read, write and reset helpers.
 * init must be called before any other method, otherwise mPreference is null and every call
 * throws. The typed helpers pick a branch by testing the class against String, Integer, Float,
 * Long and Boolean in that order; the first match wins. Any other type is logged and ignored.
 * Missing keys read back as null for String and as 0, 0f, 0L or false for the other types, so a
 * stored zero cannot be told apart from an absent key.
 */
package com.thl.commonframe.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 数据持久化配置
 */

public class PreferenceConfig {
    //获取SharedPreferences
    private static SharedPreferences mPreference;
    //默认的SharedPreference名称
    private static String default_SHARED_NAME = "thl_shared";

    /**
     * Not instantiable; all access is static.
     */
    private PreferenceConfig() {
    }


    /**
     * @param context 初始化信息
     */
    public static void init(Context context) {
        init(context, default_SHARED_NAME);
    }

    /**
     * @param context   初始化信息
     * @param SHARENAME 自定义的SharedPreference名称
     */
    public static void init(Context context, String SHARENAME) {
        // Uses the application context so the stored reference does not keep an Activity alive.
        mPreference = context.getApplicationContext().getSharedPreferences(SHARENAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * @param key 清空某个key
     */
    public static void removeKey(String key) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.remove(key);
        // commit writes synchronously, unlike the apply used in setKeyValue.
        editor.commit();
    }

    public static void clearAllValue() {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * @param key 获取指定key的Value
     * @param t   返回Key的类型，可以为String.class,Interger.class,Float.class,Long.class,Boolean.class
     * @param <T> 范型
     * @return 如果类型匹配则返回对应的value，如果不匹配返回null
     */
    public static <T> T getKeyValue(String key, Class<T> t) {
        if (t.isAssignableFrom(String.class)) {
            // Returns null when the key is missing.
            String s = mPreference.getString(key, null);
            return (T) s;
        }
        if (t.isAssignableFrom(Integer.class) || (t.isAssignableFrom(int.class))) {
            int i = mPreference.getInt(key, 0);
            return (T) Integer.valueOf(i);
        }
        if (t.isAssignableFrom(Float.class) || t.isAssignableFrom(float.class)) {
            float i = mPreference.getFloat(key, 0);
            return (T) Float.valueOf(i);
        }
        if (t.isAssignableFrom(Long.class) || (t.isAssignableFrom(long.class))) {
            long i = mPreference.getLong(key, 0L);
            return (T) Long.valueOf(i);
        }
        if (t.isAssignableFrom(Boolean.class) || (t.isAssignableFrom(boolean.class))) {
            boolean i = mPreference.getBoolean(key, false);
            return (T) Boolean.valueOf(i);
        }
        // Unsupported types return null after logging.
        Log.e("PreferenceConfig-->", key + "is not Basic attributes");
        return null;
    }

    /**
     * @param key   key
     * @param value 注意不要传递null,自动进行类型匹配
     * @param <T>   范型，可以匹配String,int,float,boolean,long
     */
    public static <T> void setKeyValue(String key, T value) {
        // A null value writes nothing, so callers that need to blank a key pass an empty string.
        if (value == null) return;
        SharedPreferences.Editor editor = mPreference.edit();
        // Dispatch uses the runtime class of the boxed value, for example Integer for an int
        // argument.
        Class<?> aClass = value.getClass();
        if (aClass.isAssignableFrom(String.class)) {
            editor.putString(key, (String) value);
        } else if (aClass.isAssignableFrom(Integer.class) || (aClass.isAssignableFrom(int.class))) {
            editor.putInt(key, (Integer) value);
        } else if (aClass.isAssignableFrom(Float.class) || aClass.isAssignableFrom(float.class)) {
            editor.putFloat(key, (Float) value);
        } else if (aClass.isAssignableFrom(Long.class) || (aClass.isAssignableFrom(long.class))) {
            editor.putLong(key, (Long) value);
        } else if (aClass.isAssignableFrom(Boolean.class) || (aClass.isAssignableFrom(boolean.class))) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Nothing is put in this branch, but apply still runs on the unchanged editor.
            Log.e("PreferenceConfig-->", "PreferenceConfig-->" + key + "is not Basic attributes");
        }
        // apply updates the in-memory map at once and writes to disk asynchronously.
        editor.apply();
    }

    /**
     * @param key   清空某个key
     * @param <T>   判断类型，可以是String.class,Interger.class等
     * @param clazz
     */
    public static <T> void clearKeyValue(String key, Class<T> clazz) {
        // Writes the type's zero value rather than removing the key, so the key still exists
        // afterwards; removeKey deletes it.
        SharedPreferences.Editor editor = mPreference.edit();
        if (clazz.isAssignableFrom(String.class)) {
            editor.putString(key, "");
        } else if (clazz.isAssignableFrom(Integer.class) || (clazz.isAssignableFrom(int.class))) {
            editor.putInt(key, 0);
        } else if (clazz.isAssignableFrom(Float.class) || clazz.isAssignableFrom(float.class)) {
            editor.putFloat(key, 0);
        } else if (clazz.isAssignableFrom(Long.class) || (clazz.isAssignableFrom(long.class))) {
            editor.putLong(key, 0L);
        } else if (clazz.isAssignableFrom(Boolean.class) || (clazz.isAssignableFrom(boolean.class))) {
            editor.putBoolean(key, false);
        } else {
            Log.e("PreferenceConfig-->", "PreferenceConfig-->" + key + "is not Basic attributes");
        }
        // Synchronous write, matching removeKey and clearAllValue.
        editor.commit();
    }


}
