/*
 * Wraps one static Gson that every GsonHelper instance reads and writes through. configure swaps
 * it for a builder-made Gson with the given date pattern and optional null output, which changes
 * the behaviour of all instances at once.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/** The SDK's JSON reader and writer over Gson. */
public class GsonHelper {
    private static Gson gson = new Gson();

    public static void configure(String datePattern, boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder().setDateFormat(datePattern);
        if (serializeNulls) {
            // Gson leaves null fields out by default; this writes them as explicit nulls.
            builder.serializeNulls();
        }
        gson = builder.create();
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
