/*
 * Builds the list of the user's collected sites, taken for the logged-in user's unit and id from
 * RssCollectionDao. The set of chosen site ids is loaded from SharedPreferences and shared with
 * RssCollectionsAdapter, so both work on the same set. Check changes made in the list go to
 * RssDownloadSettingsFragmentListener, which is built on this fragment. applyCollection updates
 * the set and writes all of it back at once.
 */
package com.elnoren.mobile.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.database.RssCollectionDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Which of the user's collected sites are downloaded for reading offline: the sites of the user's
 * unit, each checked when chosen (kept in the preferences file "rss_download").
 */
public class RssDownloadSettingsFragment extends Fragment {

    private static final String PREFS = "rss_download";
    private static final String KEY_SITES = "sites";

    /**
     * Handed to the adapter by reference, so a site added or removed here shows as checked or
     * unchecked the next time its row is drawn.
     */
    private final Set<String> chosen = new HashSet<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_rss_download_settings, container, false);
        // Copies the stored ids into the fragment's own set, because the set returned by
        // getStringSet must not be modified. Because the set is not cleared first, creating the
        // view again only adds ids.
        chosen.addAll(prefs().getStringSet(KEY_SITES, new HashSet<String>()));
        UserInfo user = LoginManager.getInstance(getActivity()).getUserInfo();
        listView.setAdapter(new RssCollectionsAdapter(getActivity(),
                RssCollectionDao.getInstance(getActivity()).getCollections(user.getUnitId(), user.getId()), chosen,
                new RssDownloadSettingsFragmentListener(this)));
        return listView;
    }

    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
    }

    /** Chooses the site for offline reading, or drops it. */
    void applyCollection(RssCollectionsInfo collection, boolean isChecked) {
        if (isChecked) {
            chosen.add(collection.getSiteId());
        } else {
            chosen.remove(collection.getSiteId());
        }
        // Writes a fresh copy rather than the live set, so the stored value is a different
        // instance from the one that keeps changing. apply saves in the background.
        prefs().edit().putStringSet(KEY_SITES, new HashSet<String>(chosen)).apply();
    }
}
