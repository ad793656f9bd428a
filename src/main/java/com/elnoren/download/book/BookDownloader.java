/*
 * Saves books through ShelfDao on the caller's thread. It fetches book files and covers through
 * the shared fetch helper, each on its own new thread rather than through a queue. Only a
 * book-file download that succeeds while a context is set leads to the broadcast.
 */
package com.elnoren.download.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.util.AppPaths;
import com.elnoren.util.BookFileUtils;
import com.fanzhou.util.HttpRequestUtils;

import java.io.File;

/**
 * Puts books on the shelf and downloads their files and covers in the background. When a book's
 * file is in, AppPaths.DOWNLOAD_FINISHED_ACTION is broadcast with the book as "bookinfo".
 */
public class BookDownloader {
    private Context context;

    public void setContext(Context context) {
        // Stores the application context, or null; with null, downloads still run but no broadcast
        // is sent.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void init(Activity activity) {
        setContext(activity);
    }

    /** Saves the book on the shelf, then runs onSaved when given. */
    public void saveToShelf(Book book, ShelfDao shelfDao, Runnable onSaved) {
        // Synchronous: onSaved runs on the calling thread right after the save returns.
        shelfDao.saveBook(book);
        if (onSaved != null) {
            onSaved.run();
        }
    }

    public void addToShelf(Book book, ShelfDao shelfDao, Runnable onSaved) {
        saveToShelf(book, shelfDao, onSaved);
    }

    /** Downloads the book's file from its pdz URL, or its protocol URL when it has none. */
    public void download(final Book book) {
        // pdzUrl wins even when the protocol URL is also set; with both null nothing happens.
        final String url = book.pdzUrl != null ? book.pdzUrl : book.bookProtocol;
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = BookFileUtils.getBookFile(book);
                if (fetch(url, file) && context != null) {
                    Intent intent = new Intent(AppPaths.DOWNLOAD_FINISHED_ACTION);
                    intent.putExtra("bookinfo", book);
                    context.sendBroadcast(intent);
                }
            }
        }).start();
    }

    /**
     * Does nothing for a null or empty URL; otherwise the file lands at path and no broadcast
     * follows.
     */
    public void downloadCover(Context context, String ssid, final String coverUrl, final String path) {
        if (coverUrl == null || coverUrl.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(coverUrl, new File(path));
            }
        }).start();
    }

    static boolean fetch(String url, File file) {
        // Missing parent folders are created first. The result is true only when the download call
        // returns a number above zero; any exception is printed and gives false.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            return HttpRequestUtils.download(url, file) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
