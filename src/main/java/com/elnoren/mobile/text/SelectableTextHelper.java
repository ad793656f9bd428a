/*
 * Binds text to a TextView with link spans from LinkSpanHelper, and sends taps outside those spans
 * to onTextClick.
 */
package com.elnoren.mobile.text;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a message's text with clickable links and numbers; a tap elsewhere is told as a text tap.
 */
public class SelectableTextHelper {

    public static void bindText(Context context, final TextView view, final CharSequence text, final LinkSpanHelper.LinkClickCallback callback) {
        view.setText(LinkSpanHelper.buildSpans(text, callback));
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection at either end is taken to mean the tap hit a link span, which
                // handles the tap itself.
                boolean onLink = view.getSelectionStart() != -1 || view.getSelectionEnd() != -1;
                // When the tap is on a link, the short-circuit leaves the long-press flag for the
                // span's click to take.
                if (!onLink && !callback.consumeLongClick() && callback.isEnabled()) {
                    callback.onTextClick(view.getText().toString());
                }
            }
        });
    }
}
