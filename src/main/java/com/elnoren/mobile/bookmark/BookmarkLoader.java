/*
 * Loads all stored bookmarks off the main thread and enriches them before delivery. The background
 * step calls onLoadInBackground, which goes through loadResult to the base implementation. That in
 * turn calls loadInBackground and so loadBookmarks. Each start forces a fresh database read
 * because no earlier result is kept. Type 4 bookmarks are flagged when the download manager holds
 * a task for their course id, and author and cover are copied out of each bookmark's JSON info.
 */
package com.elnoren.mobile.bookmark;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.mobile.bookmark.database.BookmarkDbHelper;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.fanzhou.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkLoader extends AsyncTaskLoader<List<Bookmark>> {
    /**
     * Keys read from the JSON info string; optString yields an empty string when a key is absent.
     */
    public static final String COVER = "cover";
    public static final String AUTHOR = "author";
    private BookmarkDbHelper bookmarkDb;
    private final DownloadManager2 downloadManager;

    @Override
    public List<Bookmark> loadInBackground() {
        return loadBookmarks();
    }

    @Override
    protected List<Bookmark> onLoadInBackground() {
        return loadResult();
    }

    @Override
    public void onCanceled(List<Bookmark> data) {
        finishCanceledLoad(data);
    }

    public BookmarkLoader(Context context) {
        super(context);
        bookmarkDb = new BookmarkDbHelper(context);
        downloadManager = DownloadManager2.getInstance(context);
    }

    public List<Bookmark> loadBookmarks() {
        List<Bookmark> bookmarks = bookmarkDb.queryAllBookmarks();
        // A null or empty list from the database is returned as is.
        if (bookmarks != null && !bookmarks.isEmpty()) {
            for (int i = 0; i < bookmarks.size(); i++) {
                Bookmark bookmark = bookmarks.get(i);
                if (bookmark.getType() == 4) {
                    if (downloadManager.getDownloadTask(bookmark.getCourseId()) != null) {
                        bookmark.setAttach("1");
                    }
                }
                String jsonInfo = bookmark.getJsonInfo();
                // Malformed JSON is logged and leaves author and cover unset for that bookmark
                // while the loop goes on to the next.
                if (!StringUtils.isBlank(jsonInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonInfo);
                        String author = jsonObject.optString(AUTHOR);
                        String cover = jsonObject.optString(COVER);
                        bookmark.setAuthor(author);
                        bookmark.setCover(cover);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bookmarks;
    }

   protected List<Bookmark> loadResult() {
        return super.onLoadInBackground();
   }


    @Override
    protected void onStartLoading() {
        // Always starts a new query, so every start re-reads the table.
        forceLoad();
    }



    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    /**
     * Handles a request to reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

    }

    /**
     * Forwards a result dropped after cancellation to the base cancel handling.
     */
    public void finishCanceledLoad(List<Bookmark> result) {
        super.onCanceled(result);
    }
}
