package com.gallanex;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;

/**
 * Reads and writes JSON through Gson.
 */
public class JsonMapper {
    public final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public JsonWriter createGenerator(Writer writer) throws IOException {
        return gson.newJsonWriter(writer);
    }

    public void write(Object value, Type type, JsonWriter generator) throws IOException {
        gson.toJson(value, type, generator);
        generator.flush();
    }
}
