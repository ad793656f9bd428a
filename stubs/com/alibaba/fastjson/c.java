// Hands on to fastjson (served): its streaming JSONReader under the short names of an
// obfuscated build.
package com.alibaba.fastjson;

import java.io.Reader;

public class c extends JSONReader {
    public c(Reader reader) {
        super(reader);
    }

    /** startObject(). */
    public void a() {
        startObject();
    }

    /** endObject(). */
    public void b() {
        endObject();
    }

    /** startArray(). */
    public void c() {
        startArray();
    }

    /** endArray(). */
    public void d() {
        endArray();
    }

    /** hasNext(). */
    public boolean e() {
        return hasNext();
    }

    /** readInteger(), 0 for null. */
    public int g() {
        Integer value = readInteger();
        return value == null ? 0 : value;
    }

    /** readLong(), 0 for null. */
    public long h() {
        Long value = readLong();
        return value == null ? 0 : value;
    }

    /** readString(). */
    public String i() {
        return readString();
    }

    /** readObject(): reads a value and drops it. */
    public void j() {
        readObject();
    }

    /** readObject(type). */
    public <T> T a(Class<T> type) {
        return readObject(type);
    }
}
