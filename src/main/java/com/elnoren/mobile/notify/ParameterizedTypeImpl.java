/*
 * Implements ParameterizedType so that a generic type can be assembled at run time from a raw
 * class and its type arguments, and handed to code that reads types reflectively. It never has an
 * owner type. Equality and hashing follow the raw type and the arguments, so it can match other
 * ParameterizedType objects that describe the same type.
 */
package com.elnoren.mobile.notify;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A generic type built at run time, such as TMsg&lt;T&gt;, for Gson to parse a response into.
 */
class ParameterizedTypeImpl implements ParameterizedType {
    private final Type[] arguments;
    private final Class raw;

    ParameterizedTypeImpl(Type[] arguments, Class raw) {
        this.arguments = arguments;
        this.raw = raw;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns a copy, so a caller that changes the array cannot alter this type's arguments.
        return arguments.clone();
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any ParameterizedType, as long as its raw type, its arguments and a null owner
        // type all agree.
        return o instanceof ParameterizedType && raw.equals(((ParameterizedType) o).getRawType())
                && ((ParameterizedType) o).getOwnerType() == null
                && Arrays.equals(arguments, ((ParameterizedType) o).getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(arguments) ^ raw.hashCode();
    }
}
