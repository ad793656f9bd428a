/*
 * Fetches data for a group and hands it back to the activity that started it, showing only a
 * loading layout meanwhile. onCreate reads the "group" extra, then loadResourceCount builds an API
 * URL from the group's ids and the logged-in user's id. It starts a DataLoader with that URL. When
 * the load finishes, the loader is destroyed and handleResult returns the loaded Group, if any,
 * then finishes the activity.
 */
package com.elnoren.mobile.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

public class ResourceCountLoading extends BaseActivity2 {
    private Group group;

    private static final int LOADER_ID = 2552;

    /**
     * Attached to every DataLoader that onCreateLoader creates.
     */
    private DataLoader.OnCompleteListener completeListener = new ResourceCountCompleteListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_count_loading);
        // The launching intent must carry a parcelable "group" extra, because loadResourceCount
        // uses group without a null check.
        group = getIntent().getExtras().getParcelable("group");
        loadResourceCount();
    }

    private void loadResourceCount() {
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl",
                UrlBuilder.getCircleUrl(group.getId(), group.getBbsid(), LoginManager.getInstance(this).getUser().getId(), 256));
        // Destroying first makes initLoader build a new loader with this bundle instead of reusing
        // an existing loader that has the same id.
        getSupportLoaderManager().destroyLoader(LOADER_ID);
        getSupportLoaderManager().initLoader(LOADER_ID, bundle, new ResultLoaderCallbacks());
    }

    private final class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // These casts hold because onCreateLoader only ever builds a DataLoader.
            deliverResult((Loader<Result>) loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Any id other than LOADER_ID yields a null loader.
            Loader loader = null;
            switch (id) {
                case LOADER_ID:
                    loader = new DataLoader(ResourceCountLoading.this, args);
                    ((DataLoader) loader).setOnCompleteListener(completeListener);
                    break;
            }
            return loader;
        }

        public void deliverResult(Loader<Result> loader, Result result) {
            final int id = loader.getId();
            // The loader is removed before handling, so a later initLoader with this id starts a
            // fresh load.
            getSupportLoaderManager().destroyLoader(id);
            switch (id) {
                case LOADER_ID:
                    handleResult(result);
                    break;
            }
        }
    }

    private void handleResult(Result result) {
        Group group = null;
        // Only status 1 counts as success; any other status discards the data.
        if (result.getStatus() == 1) {
            group = (Group) result.getData();
        }

        Intent intent = new Intent();
        if (null != group) {
            intent.putExtra("group", group);
        }
        // The result is RESULT_OK even on failure, so the caller can only tell success by whether
        // the "group" extra is present.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
