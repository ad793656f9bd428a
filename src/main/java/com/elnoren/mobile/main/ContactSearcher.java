/*
 * Searches contacts by keyword in two ways at once: a background thread runs ContactSearchTask,
 * and a LoaderManager loader fetches a short page of online matches. When the loader succeeds, its
 * entries are de-duplicated by uid into searchResults, and a second ContactSearchTask thread
 * starts with the newest keyword. The package-private lists and the searching flag are shared with
 * ContactSearchRunnable, which merges cached contacts and searchResults, resets the flag and
 * notifies the listener. While searching is true, search only records the keyword.
 */
package com.elnoren.mobile.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.main.ui.MineSearchFragment;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;

import java.util.ArrayList;
import java.util.List;

public class ContactSearcher {

    List<ContactPersonInfo> mergedContacts = new ArrayList<>();
    List<ContactPersonInfo> cachedContacts = new ArrayList<>();
    List<ContactPersonInfo> searchResults = new ArrayList<>();
    MineSearchFragment.SearchResultListener<ContactPersonInfo> listener;
    ContactManager contactManager;

    private Context appContext;
    private LoaderManager loaderManager;
    /**
     * new Handler() binds to the looper of the constructing thread, so the searcher must be built
     * on a thread that has one, such as the main thread.
     */
    Handler handler = new Handler();

    private static final int LOADER_ID = 0x45;
    /**
     * Caps both the requested page size and how many de-duplicated results are kept.
     */
    private static final int MAX_RESULT_COUNT = 4;

    private final class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        public void onDataLoaded(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> data) {
            // Dropping the finished loader lets the next startLoader build a fresh one instead of
            // reusing this one and its delivered data.
            loaderManager.destroyLoader(LOADER_ID);
            // Any result code other than 1 leaves searchResults as search cleared it and starts no
            // second thread.
            if (data.getResult() == 1) {
                collectUniqueResults(data.getData().getList());
            }
        }

        @Override
        public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_ID:
                    // The bundle built in startLoader carries the url; any other id yields no
                    // loader.
                    return new DataListLoader<>(appContext, args, ContactPersonInfo.class, false);
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onDataLoaded(loader, (TDataList<ContactPersonInfo>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    public ContactSearcher(Context context, MineSearchFragment.SearchResultListener listener,
                           LoaderManager loaderManager) {
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        this.contactManager = ContactManager.getInstance(context);
        this.loaderManager = loaderManager;
    }

    private String keyword = "";
    boolean searching = false;

    public void search(String keyword) {
        // Stored even while a search is running, so the thread started after online results arrive
        // uses the latest keyword.
        this.keyword = keyword;
        if (!searching) {
            searching = true;
            searchResults.clear();
            runSearchThread(keyword);
            startLoader(keyword);
        }
    }

    private void runSearchThread(String keyword) {
        new Thread(new ContactSearchTask(this, keyword)).start();
    }

    private void startLoader(String name) {
        // initLoader reuses an existing loader with the same id, so the old one is destroyed first
        // to make the new url take effect.
        loaderManager.destroyLoader(LOADER_ID);
        String url = UrlBuilder.searchContactsUrl(name, 1, MAX_RESULT_COUNT);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_ID, bundle, new ContactLoaderCallbacks());
    }

    /**
     * Keeps the first entry for each uid and stops at MAX_RESULT_COUNT; uids A, B, A, C, D, E give
     * A, B, C, D.
     */
    private void collectUniqueResults(List<ContactPersonInfo> results) {
        searchResults.clear();
        for (ContactPersonInfo person : results) {
            boolean isExists = false;
            for (ContactPersonInfo person2 : searchResults) {
                // Uses equals on the incoming entry's uid, so each entry needs a non-null uid.
                if (person.getUid().equals(person2.getUid())) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                searchResults.add(person);
            }
            if (searchResults.size() >= MAX_RESULT_COUNT) {
                break;
            }
        }
        runSearchThread(keyword);
    }
}
