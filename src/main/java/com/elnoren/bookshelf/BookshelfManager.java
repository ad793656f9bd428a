/*
 * Copies a bundled raw resource into the shelf's book folder and then records it through ShelfDao,
 * so the shelf lists it like any other book. The single shared instance holds no state.
 */
package com.elnoren.bookshelf;

import android.content.Context;

import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.util.BookFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the book that ships with the app (a raw resource) on the shelf.
 */
public class BookshelfManager {
    static final String DEFAULT_BOOK_SSID = "defaultbook";
    private static final BookshelfManager INSTANCE = new BookshelfManager();

    public static BookshelfManager getInstance() {
        return INSTANCE;
    }

    /** Copies the raw book into the shelf's folder and saves it on the shelf (text book type). */
    public void importDefaultBook(Context context, int rawId) {
        Book book = new Book();
        book.ssid = DEFAULT_BOOK_SSID;
        // The title is the resource's entry name: a raw resource named guide gives the title
        // guide.
        book.title = context.getResources().getResourceEntryName(rawId);
        book.bookType = Book.getBookType(".txt");
        File file = BookFileUtils.getBookFile(book);
        // The folder must exist before FileOutputStream can create the file inside it.
        file.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawId);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. Each chunk of up to
            // 8192 bytes is written as it is read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When the copy fails, the book is not saved on the shelf. The finally block still
            // closes both streams.
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new ShelfDao(context).saveBook(book);
    }
}
