/*
 * Vertical strip of letter views built from a list of strings, with every letter view sharing one
 * click listener. setListLetter stores the list and rebuilds the strip, and a null list falls back
 * to A through Z.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioGroup;

import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterBar extends RadioGroup {

    /**
     * letters shown in the bar
     */
    private List<String> letters;

    private OnClickListener clickListener;

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterBar(Context context) {
        super(context);
        init();
    }

    public void setListLetter(List<String> listLetter) {
        // The caller's list is stored as given, not copied.
        letters = listLetter;
        buildLetters();
    }

    /**
     * Only letter views built after this call get the listener; existing ones keep the old one
     * until the next setListLetter.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    private void buildLetters() {
        if (letters == null) {
            // Defaults to 26 entries, 'A' + 0 through 'A' + 25, and keeps them in letters.
            letters = new ArrayList<String>();
            for (int i = 0; i < 26; i++) {
                String strLetter = "" + (char) ('A' + i);
                letters.add(strLetter);
            }
        }

        // Old views are removed first, so repeated builds do not stack duplicate letters.
        removeAllViews();
        // Every letter gets a fixed width of 30 dp and a wrap-content height.
        LayoutParams params = new LayoutParams(DensityUtils.dp2px(getContext(), 30), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        for (String letter : letters) {
            LetterItemView itemView = new LetterItemView(getContext(), letter);
            itemView.setOnClickListener(clickListener);
            addView(itemView, params);
        }

    }
}
