/*
 * Shows a list of collected sites as check boxes, one per site. Each box's state is read from a
 * set of site ids that the adapter shares with its owner and does not change itself. A user's tick
 * or untick goes only to RssCollectionsListener, and the owner updates the set. Rows drawn later
 * read the updated set.
 */
package com.elnoren.mobile.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.rss.RssCollectionsInfo;

import java.util.List;
import java.util.Set;

/**
 * The collected sites, each with a check box telling whether it is chosen (its site id is in the
 * chosen set); a change goes to the listener.
 */
class RssCollectionsAdapter extends BaseAdapter {

    interface RssCollectionsListener {
        void onCollectionChecked(RssCollectionsInfo collections, boolean isChecked);
    }

    private final Context context;
    private final List<RssCollectionsInfo> collections;
    /**
     * The same set object the owner passes in, not a copy, so the owner's changes show on the next
     * getView.
     */
    private final Set<String> chosen;
    private final RssCollectionsListener listener;

    RssCollectionsAdapter(Context context, List<RssCollectionsInfo> collections, Set<String> chosen,
            RssCollectionsListener listener) {
        this.context = context;
        this.collections = collections;
        this.chosen = chosen;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public RssCollectionsInfo getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow the order of the list rather than the sites.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a CheckBox, because both recycled and new rows are cast to
        // one.
        CheckBox box = (CheckBox) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_rss_collection, parent, false));
        final RssCollectionsInfo info = collections.get(position);
        // The old listener comes off before setChecked, so a recycled box does not report its
        // previous site with the new row's state.
        box.setOnCheckedChangeListener(null);
        box.setText(info.getSiteName());
        // Matched by site id, so a site whose id is not in the set shows unchecked.
        box.setChecked(chosen.contains(info.getSiteId()));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCollectionChecked(info, isChecked);
            }
        });
        return box;
    }
}
