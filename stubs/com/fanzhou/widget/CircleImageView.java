// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class CircleImageView extends android.widget.ImageView {
    public CircleImageView(android.content.Context context) {
        super(context);
    }

    public CircleImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
