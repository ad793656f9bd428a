/*
 * Holds the editor screen's title bar, footer frame and loading view, each looked up once from a
 * root view in the constructor.
 */
package com.elnoren.mobile.editor.html;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.editor.view.EditorWebView;
import com.fanzhou.core.R;

public class EditorViews {
    public TitleBarView titleBar;
    public FrameLayout footer;
    public View loadingView;
    public TextView loadingText;
    /**
     * The constructor leaves this field null.
     */
    public EditorWebView menu;

    public EditorViews(View root) {
        titleBar = (TitleBarView) root.findViewById(R.id.viewTitleBar);
        footer = (FrameLayout) root.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.fl_footer);
        loadingView = root.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.loading_view);
        // The text view is searched inside loadingView rather than the root, so loadingView must
        // be present in the layout.
        loadingText = (TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);
    }

}
