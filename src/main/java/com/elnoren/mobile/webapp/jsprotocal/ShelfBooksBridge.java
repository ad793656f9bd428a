/*
 * Answers CLIENT_BOOKS_ON_SHELF with the ssids of the books in the shelf database. Its static
 * helpers shelve a book or download a cover, each call through a new BookDownloader.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;

import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.book.BookDownloader;
import com.fanzhou.ui.WebClient;
import com.google.inject.Inject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class ShelfBooksBridge extends JsProtocolBase {

    @Inject
    protected ShelfDao shelfDao;

    public ShelfBooksBridge(Activity activity, WebClient webClient) {
        super(activity, webClient);
        // Injection must come before handleRequest, which reads shelfDao.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
        this.bridgeName = "CLIENT_BOOKS_ON_SHELF";
    }

    @Override
    public void handleRequest(String jsonRequest) {
        // The request body is ignored, and every call replies with the current shelf.
        JSONObject obj = buildShelfIds();
        replyToBridge(obj.toString());
    }

    protected JSONObject buildShelfIds() {
        List<Book> ids = shelfDao.getAllshelfbooks();
        JSONObject obj = new JSONObject();
        JSONArray arry = new JSONArray();

        // A null list from the DAO yields {ids:[]}; each ssid is sent as a string.
        if (ids != null) {
            for (Book book : ids) {
                arry.put(String.valueOf(book.getSsid()));
            }
        }
        try {
            obj.put("ids", arry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** Puts the book on the shelf, then runs onSaved when given. */
    static void insertBook(Book book, ShelfDao shelfDao, Runnable onSaved) {
        new BookDownloader().saveToShelf(book, shelfDao, onSaved);
    }

    /** Fetches the book's cover into its file off the main thread. */
    static void cacheCover(Context context, String ssid, String coverUrl, String path) {
        new BookDownloader().downloadCover(context, ssid, coverUrl, path);
    }
}
