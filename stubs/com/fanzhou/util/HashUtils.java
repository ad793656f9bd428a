// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

/** The MD5 (32 lower-case hex digits) that signs a request parameter. */
public class HashUtils {

    public static String hash(String s) {
        return Md5Util.md5(s);
    }
}
