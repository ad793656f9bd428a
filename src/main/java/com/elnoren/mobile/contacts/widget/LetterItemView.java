/*
 * A RadioButton used as one letter cell; it keeps the letter it shows and returns it through
 * getLetter.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * One letter of the LetterBar.
 */
class LetterItemView extends RadioButton {

    private final String letter;

    LetterItemView(Context context, String letter) {
        super(context);
        this.letter = letter;
        // The cast selects the Drawable overload over the int one. Passing null removes the radio
        // circle, so only the letter text shows.
        setButtonDrawable((android.graphics.drawable.Drawable) null);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.DKGRAY);
        setText(letter);
    }

    String getLetter() {
        return letter;
    }
}
