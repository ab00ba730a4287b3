/*
 * Retrofit asks this factory for a converter for each declared body type. It returns text handling
 * for the exact JSONObject, JSONArray and String classes, and a Gson adapter for any other type.
 * Response converters read the body and close it in finally, so the connection is released even
 * when parsing fails.
 */
package cn.calsato.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter for the sync service: bodies declared as org.json JSONObject/JSONArray or String are
 * read and written as JSON text as they are; any other type goes through Gson.
 */
public class JsonConverterFactory extends Converter.Factory {

    /**
     * Every request body from this factory carries this media type, the Gson branch included.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static JsonConverterFactory create() {
        return new JsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // The check uses ==, so only the exact class matches; a subclass or any other type falls
        // through to Gson.
        if (type == JSONObject.class) {
            return new Converter<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody value) throws IOException {
                    try {
                        return new JSONObject(value.string());
                    } catch (JSONException e) {
                        // convert may throw only IOException, so the JSONException is wrapped, and
                        // Retrofit then reports it as a failed call.
                        throw new IOException(e);
                    } finally {
                        value.close();
                    }
                }
            };
        }
        if (type == JSONArray.class) {
            return new Converter<ResponseBody, JSONArray>() {
                @Override
                public JSONArray convert(ResponseBody value) throws IOException {
                    try {
                        return new JSONArray(value.string());
                    } catch (JSONException e) {
                        throw new IOException(e);
                    } finally {
                        value.close();
                    }
                }
            };
        }
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
        // The adapter is looked up once, when the converter is built, and every convert on this
        // converter reuses it.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Reads the body as a character stream instead of loading it into one string
                    // first.
                    return adapter.fromJson(value.charStream());
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // These values are sent as their toString text, so a String goes out as raw text, not as a
        // quoted JSON string.
        if (type == JSONObject.class || type == JSONArray.class || type == String.class) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    return RequestBody.create(MEDIA_TYPE, value.toString());
                }
            };
        }
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Passing the declared type keeps generic element types, which Gson would lose if
                // it worked from the value's runtime class.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value, type));
            }
        };
    }
}
