/*
 * A LinearLayout bubble that finds its text view once its XML children are inflated.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The bubble of a text message; its text view shows the text with smileys and links.
 */
public class TextMessageView extends LinearLayout {
    public TextView textView;

    public TextMessageView(Context context) {
        super(context);
    }

    public TextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // textView stays null when the view is built in code without inflation, and until
        // onFinishInflate has run.
        textView = (TextView) findViewById(R.id.tv_chat_text);
    }
}
