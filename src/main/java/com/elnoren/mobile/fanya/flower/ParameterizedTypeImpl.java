/*
 * Describes a parameterized type with no owner type, so code can name a generic type such as a
 * list of one element class when no static type literal fits. Equality and hashing compare only
 * the raw type and the type arguments, so an instance matches any other ParameterizedType with the
 * same parts and a null owner.
 */
package com.elnoren.mobile.fanya.flower;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/** A generic type built at run time, such as List&lt;MoocStaticData&gt;, for Gson. */
class ParameterizedTypeImpl implements ParameterizedType {
    private final Type[] typeArguments;
    private final Class rawType;

    ParameterizedTypeImpl(Type[] typeArguments, Class rawType) {
        this.typeArguments = typeArguments;
        this.rawType = rawType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Hands out a copy of the array, so a caller that edits the returned array leaves this
        // type unchanged.
        return typeArguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType other = (ParameterizedType) o;
        return rawType.equals(other.getRawType()) && other.getOwnerType() == null
                && Arrays.equals(typeArguments, other.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(typeArguments) ^ rawType.hashCode();
    }
}
