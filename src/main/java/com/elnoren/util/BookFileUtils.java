/*
 * Resolves where a shelf book's file and cover live under the app root; the cover is found by
 * delegating to BookCoverUtils.
 */
package com.elnoren.util;

import com.elnoren.document.Book;

import java.io.File;

/**
 * Where a shelf book's file and cover are kept.
 */
public class BookFileUtils {

    public static File getBookFile(Book book) {
        // bookType indexes Book.exts for the file extension. A negative or too-large type gives no
        // extension, so the file is just the ssid in the books folder.
        String ext = book.bookType >= 0 && book.bookType < Book.exts.length ? Book.exts[book.bookType] : "";
        return new File(AppPaths.ROOT_PATH + File.separator + "books", book.ssid + ext);
    }

    public static File getCoverFile(Book book) {
        return BookCoverUtils.getCoverFile(book.ssid);
    }
}
