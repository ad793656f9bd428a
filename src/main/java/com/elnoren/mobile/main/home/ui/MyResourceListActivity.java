/*
 * onCreate binds the layout, attaches a ResourceListAdapter to the resources list and asks
 * ResourceManager to load the catalogue that cataId names. The load's onStart shows the spinner,
 * and onLoaded hands the list to showResources, which swaps it into the adapter's list on the main
 * thread and hides the spinner. A row tap goes to ResourceOpener, and the header's left button
 * closes the screen.
 */
package com.elnoren.mobile.main.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ui.ResourceListAdapter;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's resources of one catalogue (the subclass names it and the title); a tap
 * opens the resource.
 */
abstract class MyResourceListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * The adapter was built on this list. It is cleared and refilled in place, not replaced, so
     * the adapter keeps seeing the current items.
     */
    private final List<Resource> resources = new ArrayList<>();
    private ResourceListAdapter adapter;
    private ResourceOpener opener;
    private View waitView;
    private TextView tipView;

    /**
     * Called during onCreate, so an override has to return its id without depending on state set
     * later.
     */
    abstract String cataId();

    abstract int titleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resources);
        ((TextView) findViewById(io.vov.vitamio.R.id.tvTitle)).setText(titleId());
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(this);
        waitView = findViewById(io.vov.vitamio.R.id.pbWait);
        tipView = (TextView) findViewById(R.id.tv_my_resources_none);
        ListView listView = (ListView) findViewById(R.id.lv_my_resources);
        adapter = new ResourceListAdapter(this, resources);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        opener = new ResourceOpener(this);
        ResourceManager.getInstance().loadResourcesByCata(this, cataId(), new ResourceManager.ResourceListCallback() {
            @Override
            public void onStart() {
                waitView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(Context context, List<Resource> channelList, UserInfo user) {
                showResources(channelList);
            }
        });
    }

    final void showResources(final List<Resource> channelList) {
        // runOnUiThread lets the load callback call this from any thread, since the adapter and
        // the views must only be touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resources.clear();
                // A null result counts as empty: the list is cleared and the no-resources tip
                // shows.
                if (channelList != null) {
                    resources.addAll(channelList);
                }
                adapter.notifyDataSetChanged();
                waitView.setVisibility(View.GONE);
                tipView.setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A position whose item is not a Resource is ignored.
        if (item instanceof Resource) {
            opener.openResourceDefault((Resource) item);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
