package com.elnoren.mobile.note;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Minimal ParameterizedType with no owner type, used to tell the JSON parser a generic type.
 */
final class ParameterizedTypeImpl2 implements ParameterizedType {
    final Type[] typeArguments;
    final Class rawType;

    ParameterizedTypeImpl2(final Type[] typeArguments, final Class rawType) {
        this.typeArguments = typeArguments;
        this.rawType = rawType;
    }

    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    public Type getOwnerType() {
        return null;
    }

    public Type getRawType() {
        return rawType;
    }
}
