// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class FragmentTabHost extends android.widget.TabHost {
    public FragmentTabHost(android.content.Context context) {
        super(context);
    }

    public FragmentTabHost(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public interface OnTabActionListener {
    }

    public interface OnTabListener {
    }

    public interface TabLifecycleListener {
    }

    public interface TabListener {
    }

    public interface TabPage {
    }

    public interface TabRefreshListener {
    }
}
