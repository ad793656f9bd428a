// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.document;

import java.util.HashMap;
import java.util.Map;

/** A map that can travel in a Bundle as a Serializable (a copy of the given map). */
public class SerializedMap<K, V> extends HashMap<K, V> {

    public SerializedMap(Map<? extends K, ? extends V> map) {
        super(map == null ? new HashMap<K, V>() : map);
    }
}
