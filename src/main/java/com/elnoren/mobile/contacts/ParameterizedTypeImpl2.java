/*
 * Minimal ParameterizedType built from a raw class and type arguments with no owner type, created
 * by the parameterizedTypeOf helpers in FriendListTask and GroupOperationTask.
 */
package com.elnoren.mobile.contacts;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ParameterizedTypeImpl2 implements ParameterizedType {
		final Type[] typeArguments;
		final Class rawType;

		public ParameterizedTypeImpl2(Type[] types, Class rawType) {
			typeArguments = types;
			this.rawType = rawType;
		}

		@Override
		public Type[] getActualTypeArguments() {
			// Returns the array passed to the constructor itself, so later changes to that array
			// show here.
			return typeArguments;
		}

		@Override
		public Type getOwnerType() {
			return null;
		}

		@Override
		public Type getRawType() {
			return rawType;
		}
	}
