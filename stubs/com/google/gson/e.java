// Hands on to Gson (served): the app holds a Gson under the short name of an obfuscated build;
// a(json, type) is fromJson and b(object) is toJson.
package com.google.gson;

import java.lang.reflect.Type;

public final class e {
    private final Gson gson;

    public e() {
        this(new Gson());
    }

    public e(Gson gson) {
        this.gson = gson;
    }

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String b(Object object) {
        return gson.toJson(object);
    }
}
