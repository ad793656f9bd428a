/*
 * Shows one group's topics: onCreate reads the group or its ids from the intent and sets the
 * title, and loadTopics fetches the group through a DataLoader under LOADER_ID_TOPICS. The result
 * flows through TopicLoaderCallbacks.dispatchResult into handleResult, which keeps the loaded
 * group and builds either a GroupTopicListFragment or a GroupDetailFragment by its hasRecs value,
 * then posts a task to show it. On failure the reload view appears. onActivityResult forwards
 * results to the added fragments and, after a successful group edit, swaps the visible fragment to
 * match the new hasRecs value.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupTopicListFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ToastUtils;

public class TopicListActivity extends BaseActivity2 {

    /**
     * Request code for the group edit screen. 64172 >> 16 is 0, so this result is also forwarded
     * to both fragments before the swap below.
     */
    public static final int REQUEST_EDIT_GROUP = 64172;
    /**
     * The only loader id used here; it is destroyed and created again on each load.
     */
    private static final int LOADER_ID_TOPICS = 0x98f0;
    /**
     * Starts as the intent's group, possibly null, and is replaced by the loaded group in
     * handleResult; its hasRecs chooses which fragment is shown.
     */
    Group group;
    /**
     * handleResult creates at most one of these two; onActivityResult may create the other later,
     * and then both exist with one hidden.
     */
    GroupTopicListFragment topicFragment;
    GroupDetailFragment resourceTopicFragment;
    private String groupId;
    private String bbsId;
    private String groupName;
    private String personName;
    private Button backButton;
    private TextView titleView;
    private View loadingView;
    private View reloadView;
    /**
     * Created on the thread that builds the activity; handleResult posts the fragment-showing task
     * through it.
     */
    private Handler handler = new Handler();


    /**
     * Attached to each DataLoader created in onCreateLoader.
     */
    private DataLoader.OnCompleteListener loadCompleteListener = new TopicListLoadListener(this);
    /**
     * Tags used when onActivityResult adds a fragment to R.id.fragment.
     */
    private String topicFragmentTag = "TopicListFragment";
    private String resourceFragmentTag = "ResourceTopicListFragment";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list2);

        Bundle bundle = getIntent().getExtras();
        group = bundle.getParcelable("group");
        groupId = bundle.getString("groupId");
        bbsId = bundle.getString("bbsId");
        groupName = bundle.getString("name");
        // An explicit group extra wins over the separate groupId, bbsId and name extras.
        if (group != null) {
            groupId = group.getId();
            bbsId = group.getBbsid();
            groupName = group.getName();
        }

        backButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        backButton.setOnClickListener(new TopicListBackClickListener(this));

        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        if (group != null) {
            titleView.setText(group.getName());
        } else {
            titleView.setText(groupName);
        }

        loadingView = findViewById(io.vov.vitamio.R.id.loading);
        reloadView = findViewById(io.vov.vitamio.R.id.reload);

        // Hidden until a load fails; handleResult shows it and attaches its listener.
        reloadView.setVisibility(View.GONE);

        loadTopics();
    }

    /**
     * Builds the circle URL from the group id, bbs id and current user id, shows the loading view
     * and starts the loader with that URL under "apiUrl".
     */
    final void loadTopics() {
        Bundle args = new Bundle();
        String url = UrlBuilder.getCircleUrl(groupId, bbsId, LoginManager.getInstance(this).getCurrentUser().getId(), 256);
        args.putString("apiUrl", url);

        // initLoader reuses an existing loader with the same id and ignores new arguments, so the
        // old one is destroyed first to force a fresh load with this URL.
        getSupportLoaderManager().destroyLoader(LOADER_ID_TOPICS);

        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        // The previous listener is removed; handleResult attaches a new one only when this load
        // fails.
        reloadView.setOnClickListener(null);

        getSupportLoaderManager().initLoader(LOADER_ID_TOPICS, args, new TopicLoaderCallbacks());
    }


    @SuppressWarnings("unchecked")
    private void handleResult(Result result) {
        // Status 1 takes the loaded group; any other status shows the result message and the
        // reload view.
        if (result.getStatus() == 1) {
            group = (Group) result.getData();
            // getExtras returns a copy, so the group is put both into this copy, which goes to the
            // new fragment, and into the intent itself for later use by onActivityResult.
            Bundle bundle = getIntent().getExtras();
            bundle.putParcelable("group", group);
            getIntent().putExtra("group", group);
            // hasRecs 0 selects the plain topic list; any other value selects the
            // GroupDetailFragment.
            if (group.getHasRecs() == 0) {
                topicFragment = GroupTopicListFragment.newInstance(bundle);
            } else {
                resourceTopicFragment = GroupDetailFragment.newInstance(bundle);
            }
            // Posting defers the fragment display until after the loader callback has returned.
            handler.post(new ShowTopicListFragmentTask(this));
        } else {
            ToastUtils.showMessage(this, result.getMessage());
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new TopicListReloadClickListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragments start their screens (topic editor, topic, info...) through this activity:
        // their results are handed on to them.
        if ((requestCode >> 16) == 0) {
            if (topicFragment != null && topicFragment.isAdded()) {
                topicFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (resourceTopicFragment != null && resourceTopicFragment.isAdded()) {
                resourceTopicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // After a successful group edit, the returned group's hasRecs decides which fragment is
        // visible; with no data nothing changes.
        if (requestCode == REQUEST_EDIT_GROUP && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Group gp = data.getParcelableExtra("group");
            if (gp != null) {
                group.setHasRecs(gp.getHasRecs());
                if (gp.getHasRecs() == 0) {
                    if (topicFragment == null) {
                        // Built from the intent extras, which carry the loaded group put there by
                        // handleResult.
                        topicFragment = GroupTopicListFragment.newInstance(getIntent().getExtras());
                        if (resourceTopicFragment != null) {
                            // The other fragment is hidden before this one is added, so only one
                            // is visible in the container.
                            getSupportFragmentManager().beginTransaction().hide(resourceTopicFragment).commit();
                        }
                        getSupportFragmentManager().beginTransaction().add(R.id.fragment, topicFragment, topicFragmentTag).commit();
                    } else {
                        if (resourceTopicFragment != null) {
                            getSupportFragmentManager().beginTransaction().hide(resourceTopicFragment).commit();
                        }
                        getSupportFragmentManager().beginTransaction().show(topicFragment).commit();
                    }
                } else {
                    if (resourceTopicFragment == null) {
                        resourceTopicFragment = GroupDetailFragment.newInstance(getIntent().getExtras());
                        if (topicFragment != null) {
                            getSupportFragmentManager().beginTransaction().hide(topicFragment).commit();
                        }
                        getSupportFragmentManager().beginTransaction().add(R.id.fragment, resourceTopicFragment, resourceFragmentTag).commit();
                    } else {
                        if (topicFragment != null) {
                            getSupportFragmentManager().beginTransaction().hide(topicFragment).commit();
                        }
                        getSupportFragmentManager().beginTransaction().show(resourceTopicFragment).commit();
                        // Only a reshown GroupDetailFragment reloads its folders; a newly added
                        // one is just shown.
                        resourceTopicFragment.loadFolders();
                    }
                }
            }
        }
    }


    /**
     * 异步加载器的管理者
     */
    private final class TopicLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        /**
         * Every finished load goes through dispatchResult.
         */
        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader<Result> loader, Result data) {
            dispatchResult(loader, data);
        }

        public void onLoaderReset(Loader<Result> loader) {}

        /**
         * Only LOADER_ID_TOPICS yields a loader; any other id returns null.
         */
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            switch (id) {
                case LOADER_ID_TOPICS:
                    // The args carry the "apiUrl" string built in loadTopics.
                    loader = new DataLoader(TopicListActivity.this, args);
                    ((DataLoader) loader).setOnCompleteListener(loadCompleteListener);
                    break;
            }
            return loader;

        }

        /**
         * The loader is destroyed before its result is handled, so an old result is not delivered
         * again and the next loadTopics starts a fresh loader.
         */
        public void dispatchResult(Loader<Result> loader, Result result) {
            int loaderId = loader.getId();
            getSupportLoaderManager().destroyLoader(loaderId);
            switch (loaderId) {
                case LOADER_ID_TOPICS:
                    handleResult(result);
                    break;
                default:
                    break;
            }
        }

    }


}
