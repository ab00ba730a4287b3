package cn.calsato.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * One Gson for the settings JSON and the beans. HTML escaping is off, so toJsonString writes text
 * exactly as JsonObject.toString does (JsonUtils relies on the two matching).
 */
public class GsonUtils {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJsonString(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;List&lt;PRODUCTS&gt;&gt;(){}.getType().
     */
    public static <T> T fromJsonString(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public static JsonObject toJsonObject(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
