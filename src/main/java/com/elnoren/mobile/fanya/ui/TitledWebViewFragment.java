/*
 * A web app viewer with a titled layout that adds three page protocols: class selection, exiting
 * the course and completing a process. Each protocol gets the activity and the web client. exit
 * closes the host activity with RESULT_OK and an empty intent.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.ClazzSelectProtocol;
import com.elnoren.mobile.webapp.jsprotocal.CompleteProcessProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ExitCourseProtocol;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/**
 * 功能：带有标题的WebView
 */
public class TitledWebViewFragment extends WebAppViewerFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.titled_webview_fanya;
    }

    public static TitledWebViewFragment newInstance(WebViewerParams params) {
        TitledWebViewFragment fragment = new TitledWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("webViewerParams", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initProtocols() {
        // The base protocols go in first, so these three follow them in the list.
        super.initProtocols();
        // Class selection also receives the root view and the viewer params.
        protocols.add(new ClazzSelectProtocol(getActivity(), webClient, rootView, params));
        protocols.add(new ExitCourseProtocol(getActivity(), webClient));
        protocols.add(new CompleteProcessProtocol(getActivity(), webClient));
    }

    /**
     * Must run while the fragment is attached; when detached, getActivity returns null and this
     * throws.
     */
    public void exit() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }

}
