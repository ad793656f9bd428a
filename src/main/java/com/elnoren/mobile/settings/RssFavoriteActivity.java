/*
 * Pages through the user's favourite subscription items: onCreate loads the first page, and the
 * list's scroll listener loads the next one whenever the last row comes into view. PageTask
 * fetches each page off the main thread. It passes its start, its parsed list and its end to an
 * RssFavoriteTask held as the callback. The shown titles are kept in titles, the adapter's backing
 * list, beside the full entries in favorites. Paging goes on only while favoriteCount, refreshed
 * from favorites by onListLoaded, is below the total the latest answer reported.
 */
package com.elnoren.mobile.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.RssFavoriteResult;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.HttpRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite subscription items, a page at a time as the list is scrolled to its end
 * (GET /apis/rss/favorites.jspx?uid=&page=&pageSize=, answer
 * {"result":1,"msg":{"count":n,"total":t,"list":[{uuid, channel, ...}]}}); RssFavoriteTask shows
 * the loading and the empty state.
 */
public class RssFavoriteActivity extends BaseActivity {

    /**
     * The placeholders take the user id, the 1-based page number and the page size; page 2 with
     * PAGE_SIZE 20 gives "...&page=2&pageSize=20".
     */
    static final String FAVORITES_URL = "http://" + UrlConstants.API_HOST
            + "/apis/rss/favorites.jspx?uid=%s&page=%d&pageSize=%d";
    private static final int PAGE_SIZE = 20;

    /**
     * Every entry loaded so far, in page order; its size is what onListLoaded copies into
     * favoriteCount.
     */
    final List<RssChannelInfo> favorites = new ArrayList<RssChannelInfo>();
    ArrayList<RssChannelInfo> items;
    /**
     * Entries counted as loaded; the scroll listener asks for another page only while this is
     * below lastTotal.
     */
    int favoriteCount;
    boolean isLoading;
    View progressView;
    final LoadingHelper loadingHelper = new LoadingHelper();
    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter, one channel name per entry; the adapter must be notified after
     * it changes.
     */
    private final List<String> titles = new ArrayList<String>();
    /**
     * Last page asked for; it is 0 before the first request, so the first loadPage asks for page
     * 1.
     */
    private int page;
    /**
     * Total reported by the latest answer; it is 0 until the first answer arrives, which keeps
     * scrolling from asking for more before then.
     */
    private int lastTotal;

    /** Shows that a page is being loaded. */
    class LoadingHelper {
        void show() {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_favorite);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.rss_favorite_title);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressView = findViewById(R.id.pbWait);
        ListView listView = (ListView) findViewById(R.id.lvFavorite);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Loads when the last row is visible. With first 15, visible 5 and total 20, 15 +
                // 5 >= 20 holds, and a page is requested if, say, 20 loaded entries are under a
                // total of 45; total > 0 keeps an empty list from triggering it.
                if (!isLoading && total > 0 && first + visible >= total && favoriteCount < lastTotal) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        // The page number is advanced before the task starts, so each call asks for the page after
        // the last one requested.
        page++;
        new PageTask(new RssFavoriteTask(this)).execute(page);
    }

    /** A page of favourites has come: shows them. */
    void addResults(Object data) {
        @SuppressWarnings("unchecked")
        List<RssChannelInfo> list = (List<RssChannelInfo>) data;
        // Entries and titles are appended in arrival order, and the adapter is then notified so
        // the new rows appear.
        items.addAll(list);
        favorites.addAll(list);
        for (RssChannelInfo info : list) {
            titles.add(info.getChannel());
        }
        adapter.notifyDataSetChanged();
    }

    /** The page request has ended. */
    void onListLoaded() {
        favoriteCount = favorites.size();
    }

    /**
     * Runs one page request; the callback hears onPreExecute, then the parsed list through
     * onUpdateProgress, then the final result, all on the main thread.
     */
    private class PageTask extends AsyncTask<Integer, List<RssChannelInfo>, RssFavoriteResult> {

        private final BaseAsyncTask callback;

        PageTask(BaseAsyncTask callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onPreExecute();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected RssFavoriteResult doInBackground(Integer... pages) {
            RssFavoriteResult result = new RssFavoriteResult();
            String uid = LoginManager.getInstance(RssFavoriteActivity.this).getUserId();
            try {
                // The request and the JSON parse both sit inside the try, so any failure lands in
                // the catch and the new default result is returned.
                JSONObject json = new JSONObject(HttpRequestUtils.get(String.format(FAVORITES_URL, uid, pages[0], PAGE_SIZE)));
                JSONObject msg = json.optJSONObject("msg");
                if (json.optInt("result") == 1 && msg != null) {
                    // When "list" is missing, optJSONArray gives null, String.valueOf turns it
                    // into "null", and Gson reads that as a null list, which the check below
                    // skips.
                    List<RssChannelInfo> list = new Gson().fromJson(String.valueOf(msg.optJSONArray("list")),
                            new TypeToken<List<RssChannelInfo>>() {
                            }.getType());
                    result.setCount(msg.optInt("count"));
                    result.setTotal(msg.optInt("total"));
                    if (list != null) {
                        // publishProgress hands the list to onProgressUpdate on the main thread,
                        // ahead of onPostExecute.
                        publishProgress(list);
                    }
                }
            } catch (Exception e) {
                // an empty page: the count stays 0
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(List<RssChannelInfo>... values) {
            callback.onUpdateProgress(values[0]);
        }

        @Override
        protected void onPostExecute(RssFavoriteResult result) {
            // lastTotal is set before the callback runs, so any paging check made from the
            // callback sees the new total.
            lastTotal = result.getTotal();
            callback.onPostExecute(result);
        }
    }
}
