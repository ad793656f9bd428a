/*
 * Lists the signed-in user's resources of the one category a subclass names, and opens a tapped
 * one with ResourceOpener's default action. onCreate builds the title bar, the adapter over the
 * resources list and the list view, then asks ResourceManager to load the category. The load
 * callback shows the wait view at the start, then replaces the list and refreshes the adapter.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's subscriptions of one category (videos, audio books, open courses, ...) as a list; a
 * tap opens one as the shelf does. Each category's screen names its category and title.
 */
public abstract class CataResourceListActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {
    /**
     * The one list read by both the adapter and the click handler, so a position in the list view
     * is an index into this list.
     */
    private final List<Resource> resources = new ArrayList<Resource>();
    private BaseAdapter adapter;
    private ResourceOpener opener;
    private View waitView;

    /** The category listed. */
    protected abstract String getCataId();

    /** The screen's title. */
    protected abstract String getScreenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(getScreenTitle());
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        waitView = findViewById(R.id.pbWait);
        opener = new ResourceOpener(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return resources.size();
            }

            @Override
            public Resource getItem(int position) {
                return resources.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when no recycled view is given. A recycled row is
                // refilled in full, and both action views are hidden on every call so no row shows
                // them.
                if (convertView == null) {
                    convertView = LayoutInflater.from(CataResourceListActivity.this).inflate(R.layout.item_mine_row, parent, false);
                }
                Resource resource = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_title)).setText(ResourceAttachmentView.titleOf(resource));
                ((TextView) convertView.findViewById(R.id.tv_info)).setText(resource.getCataName());
                convertView.findViewById(R.id.tv_action1).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_action2).setVisibility(View.GONE);
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ResourceManager.getInstance().loadResourcesByCata(this, getCataId(), new ResourceManager.ResourceListCallback() {
            @Override
            public void onStart() {
                waitView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(Context context, List<Resource> channelList, UserInfo user) {
                waitView.setVisibility(View.GONE);
                // Clearing before adding makes a repeated load replace the list rather than append
                // to it; a null list leaves the screen empty.
                resources.clear();
                if (channelList != null) {
                    resources.addAll(channelList);
                }
                // The adapter must be told after the list changes; otherwise the ListView can see
                // a count that no longer matches and throw.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes resources directly, which holds because no header views are added
        // to the list.
        opener.openResourceDefault(resources.get(position));
    }
}
