// Stand-in for com.google.gson.ln.JsonObject (the vendor's relocated copy of Gson): hands on to real Gson 2.10.1.
package com.google.gson.ln;

public class JsonObject extends JsonElement {

    public JsonObject() {
        this(new com.google.gson.JsonObject());
    }

    JsonObject(com.google.gson.JsonObject real) {
        super(real);
    }

    private com.google.gson.JsonObject obj() {
        return (com.google.gson.JsonObject) real;
    }

    public void addProperty(String property, String value) {
        obj().addProperty(property, value);
    }

    public void addProperty(String property, Number value) {
        obj().addProperty(property, value);
    }

    public void addProperty(String property, Boolean value) {
        obj().addProperty(property, value);
    }

    /** null when the member is absent, as in Gson. */
    public JsonElement get(String memberName) {
        return wrap(obj().get(memberName));
    }
}
