// Hands on to Gson (served): TypeToken under the short name of an obfuscated build; a subclass
// names the type as its type argument, and b() is getType().
package com.google.gson.b;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a_2<T> {
    private final Type type;

    protected a_2() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("a type token needs a type argument");
        }
        type = TypeToken.get(((ParameterizedType) superclass).getActualTypeArguments()[0]).getType();
    }

    public Type b() {
        return type;
    }
}
