/*
 * Turns an HTTP answer body into an instance of a generic class whose type argument is given at
 * run time. parse reads the text and passes it, with a type built by parameterized, to the JSON
 * helper.
 */
package com.elnoren.mobile.parser;

import com.fanzhou.common.JsonHelper;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses a JSON answer body into a generic envelope of items (for example TMsgList of
 * ContactPersonInfo); gives null when the body can't be read or parsed.
 */
public class EntityParser {

    /**
     * Example: envelope TMsgList and item ContactPersonInfo give the type
     * TMsgList<ContactPersonInfo>. Any failure while reading or parsing is printed and returns
     * null, and the cast to T is not checked.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parse(HttpEntity entity, Class<T> envelope, Class<?> item) {
        if (entity == null) {
            return null;
        }
        try {
            String json = EntityUtils.toString(entity, "UTF-8");
            Type type = parameterized(envelope, item);
            return (T) JsonHelper.getInstance().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static ParameterizedType parameterized(final Class<?> raw, final Type argument) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{argument};
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
