/*
 * Hosts a WebAppViewerFragment as the whole content of the screen. onCreate reads the page
 * parameters from the intent and attaches the fragment once. It passes activity results and back
 * presses on to that fragment. Subclasses change the fragment through createFragment, and other
 * screens reuse readParams to parse the same intents.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * Shows a web app page in a {@link WebAppViewerFragment}. The page comes as the "webViewerParams"
 * extra, or as the plain extras "url", "title", "useClientTool" and "extras". Results of screens
 * that the page's protocols start from this activity go on to the fragment; back goes through
 * the page's history first.
 */
public class WebAppViewerActivity extends BaseActivity {

    /**
     * The fragment is found by this tag after the activity is recreated.
     */
    private static final String TAG_VIEWER = "web_viewer";

    protected WebViewerParams params;
    protected WebAppViewerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs this id so the fragment transaction below has a place to add the
        // fragment.
        container.setId(R.id.fl_main_fragment);
        setContentView(container);
        params = readParams(getIntent());
        // After a configuration change the fragment manager has already restored the fragment.
        // Reusing it avoids adding a second viewer on top.
        fragment = (WebAppViewerFragment) getSupportFragmentManager().findFragmentByTag(TAG_VIEWER);
        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_fragment, fragment, TAG_VIEWER).commit();
        }
    }

    /** The viewer that shows the page; subclasses show it in their own fragment. */
    protected WebAppViewerFragment createFragment() {
        return WebAppViewerFragment.newInstance(params);
    }

    /**
     * Shared with other screens, so plain-extra callers and parcel callers both work.
     */
    public static WebViewerParams readParams(Intent intent) {
        WebViewerParams params = intent.getParcelableExtra("webViewerParams");
        if (params == null) {
            params = new WebViewerParams();
            params.setUrl(intent.getStringExtra("url"));
            params.setTitle(intent.getStringExtra("title"));
            // Without the plain extra the toolbar type defaults to 1, the client-titled viewer.
            params.setUseClientTool(intent.getIntExtra("useClientTool", 1));
            params.setExtras(intent.getStringExtra("extras"));
        }
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call delivers results whose high 16 bits carry a fragment index to that
        // fragment, so the check below skips them to avoid delivering them twice.
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started on this activity (the page's protocols start theirs here) carry no
        // fragment index: the viewer gets them.
        if ((requestCode & 0xffff0000) == 0 && fragment != null && fragment.isAdded()) {
            // For example, the upload protocol's code 0xff70 masks to 0 and is forwarded here. A
            // code with a fragment index in its upper bits has already gone to its fragment
            // through the super call.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it used the press itself, for example to go back in the
        // page's history; only otherwise does the activity close.
        if (fragment != null && fragment.isAdded() && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
