/*
 * Both methods give the same text: formatSize calls format, which leaves the work to
 * StorageUtils.formatSize.
 */
package com.elnoren.bookshelf.imports;

import com.elnoren.mobile.util.StorageUtils;

/**
 * Readable byte counts ("1.5M").
 */
public class SizeFormatter {

    public static String format(long size) {
        return StorageUtils.formatSize(size);
    }

    public static String formatSize(long size) {
        return format(size);
    }
}
