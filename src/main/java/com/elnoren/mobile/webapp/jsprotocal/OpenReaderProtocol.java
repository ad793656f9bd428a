package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elnoren.document.Book;
import com.elnoren.fanya.aphone.ui.webapp.ReadBookHandler;
import com.elnoren.widget.ReaderEx4Phone;
import com.fanzhou.ui.WebClient;

import java.io.File;
import java.io.IOException;

/**
 * 阅读: a book the page describes ({"type", "uniqueID", "remoteUrl", "bookName", "coverUrl"}) is
 * opened in the reader: a book:// address through the path request, an http one from the cache
 * when it was fetched before, else it is fetched first (the viewer opens it when the download
 * finishes). Types above 5 are not read here.
 */
public class OpenReaderProtocol extends AbstractBookBridge {

    public OpenReaderProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_READER";
    }

    @Override
    public void execute(String data) {
        Book book = ReadBookHandler.parseBook(data);
        if (book == null || book.getBookType() < 0 || TextUtils.isEmpty(book.bookProtocol)) {
            return;
        }
        if (book.getBookType() > 5) {
            showUnsupportedDialog();
        } else if (book.bookProtocol.startsWith("book://")) {
            openBook(encodeCoverUrl(book.bookProtocol), 0, 0, -1);
        } else if (book.bookProtocol.startsWith("http://") || book.bookProtocol.startsWith("https://")) {
            // pdzUrl is set to the web address before the book may be handed to bookDownloader.
            book.pdzUrl = book.bookProtocol;
            File cacheDir = getActivity().getExternalCacheDir();
            // The cache name is the ssid plus the extension that Book.exts holds for the type,
            // giving one cached file per ssid and type.
            File file = new File(cacheDir, book.ssid + Book.exts[book.bookType]);
            // A name that resolves outside the cache folder ends the request silently: nothing
            // opens and nothing downloads.
            if (!isInside(cacheDir, file)) {
                return;
            }
            if (file.exists()) {
                Intent intent = new Intent(getActivity(), ReaderEx4Phone.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.fromFile(file));
                getActivity().startActivity(intent);
            } else {
                bookDownloader.download(book);
            }
        }
    }

    /** The page names the file (its ssid), so it must stay inside the cache folder. */
    private static boolean isInside(File dir, File file) {
        // Both paths are made canonical, which resolves .. and links, and the base gets a trailing
        // separator. With cache /c/cache, ssid ../x resolves to /c/x plus the extension and fails;
        // a sibling path such as /c/cache2/a also fails rather than matching the bare prefix. A
        // null cache folder throws here and counts as outside.
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
