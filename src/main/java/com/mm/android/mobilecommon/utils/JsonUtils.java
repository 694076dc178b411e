/*
 * Wraps two prebuilt Gson instances, one that writes null fields and one that omits them, and
 * picks one per call when serializing. Parsing always goes through the null-writing instance;
 * serializeNulls only affects output, so either instance would read JSON the same way.
 */
package com.mm.android.mobilecommon.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Some useful methods to make Gson more practical.
 */
public final class JsonUtils {
    private static final Gson nullSerializingGson = createGson(true /* serializing nulls */);
    private static final Gson gson = createGson(false /* serializing nulls */);

    /**
     * 将对象序列化为json格式字符串(包括为null的数据)
     */
    public static String toJson(Object src) {
        return toJson(src, true);
    }

    /**
     * 将对象src序列化为json格式字符串
     *
     * @param src         需要转为json字符串的对象,bean对象或者集合
     * @param isNeedNulls 是否需要序列化空数据(null)
     */
    public static String toJson(Object src, boolean isNeedNulls) {
        // For example, an object whose only field, name, is null becomes {"name":null} when
        // isNeedNulls is true and {} when it is false.
        return isNeedNulls ? nullSerializingGson.toJson(src) : gson.toJson(src);
    }

    /**
     * 将json格式字符串还原为指定的cunstumClass泛型对象
     */
    public static <T> T fromJson(String json, Class<T> cunstumClass) {
        return nullSerializingGson.fromJson(json, cunstumClass);
    }


    /**
     * 将json格式字符串还原为指定的cunstumType泛型对象
     */
    public static <T> T fromJson(String json, Type cunstumType) {
        return nullSerializingGson.fromJson(json, cunstumType);
    }


    private static Gson createGson(boolean serializeNulls) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (serializeNulls) {
            gsonBuilder = gsonBuilder.serializeNulls();
        }
        return gsonBuilder.create();
    }
}
