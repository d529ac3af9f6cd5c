// Stand-in for com.google.gson.reflect.ln.TypeToken (the vendor's relocated copy of Gson's TypeToken).
// It takes its own type argument: subclassing the real TypeToken would make gson 2.10.1 refuse the
// indirect subclass.
package com.google.gson.reflect.ln;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
