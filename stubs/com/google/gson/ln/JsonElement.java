// Stand-in for com.google.gson.ln.JsonElement (the vendor's relocated copy of Gson): hands on to real Gson 2.10.1.
package com.google.gson.ln;

public class JsonElement {
    final com.google.gson.JsonElement real;

    JsonElement(com.google.gson.JsonElement real) {
        this.real = real;
    }

    static JsonElement wrap(com.google.gson.JsonElement e) {
        if (e == null) {
            return null;
        }
        return e.isJsonObject() ? new JsonObject(e.getAsJsonObject()) : new JsonElement(e);
    }

    public String getAsString() {
        return real.getAsString();
    }

    public JsonObject getAsJsonObject() {
        return new JsonObject(real.getAsJsonObject());
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
