// Stand-in for com.google.gson.ln.Gson (the vendor's relocated copy of Gson): hands on to real Gson 2.10.1,
// which is taught to read and write the relocated JsonElement/JsonObject.
package com.google.gson.ln;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class Gson {
    private final com.google.gson.Gson real = new GsonBuilder()
            .registerTypeHierarchyAdapter(JsonElement.class, new TypeAdapter<JsonElement>() {
                @Override
                public void write(JsonWriter out, JsonElement value) throws IOException {
                    new com.google.gson.Gson().toJson(value.real, out);
                }

                @Override
                public JsonElement read(JsonReader in) throws IOException {
                    return JsonElement.wrap(JsonParser.parseReader(in));
                }
            }.nullSafe())
            .create();

    public String toJson(Object src) {
        return real.toJson(src);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return real.fromJson(json, typeOfT);
    }
}
