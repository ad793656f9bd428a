// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.refresh;

public abstract class PullToRefreshBase<T extends android.view.View> extends android.widget.LinearLayout {
    public PullToRefreshBase(android.content.Context context) {
        super(context);
    }

    public PullToRefreshBase(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public enum Mode {
    }

    public interface OnRefreshListener<V extends android.view.View> {
    }
}
