/*
 * Hosts a JavaScript-enabled WebView in a fragment and loads the title and address passed in its
 * arguments. FragmentWebViewClient and FragmentWebChromeClient are given this instance and update
 * its url and loadingView. onRetry then uses that url to reload the last page reached. Back
 * presses walk the WebView history before falling back to the base fragment.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.common.widget.LoadingView;
import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.WebConfig;

public class WebAppFragment extends BaseFragment implements LoadingView.OnRetryListener {
    private Context      context;
    private WebView      webView;     // wv_ccs
    protected LoadingView loadingView;

    ValueCallback<Uri> fileChooserCallback;
    /**
     * Last address loaded: set from the arguments, then updated by FragmentWebViewClient on every
     * navigation and page start.
     */
    String url;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webapp, null);
        context = getActivity();
        webView = (WebView) v.findViewById(R.id.wv_ccs);
        loadingView = (LoadingView) v.findViewById(R.id.loading_view);
        TextView tvTitle = (TextView) v.findViewById(R.id.title);
        loadingView.setOnRetryListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The user agent is WebConfig.userAgentPrefix followed by a suffix built from the context.
        settings.setUserAgentString(WebConfig.userAgentPrefix
                + com.android.common.utils.UserAgentUtils.getUserAgentSuffix(context));

        webView.setWebViewClient(new FragmentWebViewClient(this));
        webView.setWebChromeClient(new FragmentWebChromeClient(this));
        
        // Expects an arguments bundle holding "title" and "url"; a fragment created without
        // arguments fails here.
        Bundle args = getArguments();
        String title = args.getString("title");
        // The course service button appears only when the title equals the fanya_course_info
        // string, so one layout serves every page.
        if(getString(R.string.fanya_course_info).equals(title)){
            Button btnCourseService = (Button)v.findViewById(R.id.btn_course_service);
            btnCourseService.setVisibility(View.VISIBLE);
            btnCourseService.setOnClickListener(new CourseServiceClickListener(this));
        }
        tvTitle.setText(title);
        
        url = args.getString("url");
        webView.loadUrl(url);
        
        return v;
    }

    @Override
    public void onRetry() {
        // An empty or null url is ignored, so a retry before any address is known does nothing.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }
    
    @Override
    public boolean onBackPressed() {
        // Returns false after stepping back in the WebView; the base fragment handles the press
        // only once the history is exhausted.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        } else {
            return super.onBackPressed();
        }
    }
}
