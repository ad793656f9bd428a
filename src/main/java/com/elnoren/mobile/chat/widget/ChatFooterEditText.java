package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.widget.AtToInBlueEditText;

public class ChatFooterEditText extends AtToInBlueEditText {

    /**
     * Only PASTE is used here.
     */
    private static final int SELECT_TEXT_MODE = android.R.id.selectTextMode;
    private static final int SELECT_ALL = android.R.id.selectAll;
    private static final int CUT = android.R.id.cut;
    private static final int COPY = android.R.id.copy;
    private static final int PASTE = android.R.id.paste;

    public ChatFooterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFooterEditText(Context context) {
        super(context);
    }

    /**
     * After the normal menu action, pasted text is re-rendered so emoticon codes show as images;
     * true is returned even when the superclass did not handle the id.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        super.onTextContextMenuItem(id);
        if (id == PASTE) {
            // setText replaces the whole content and moves the cursor to the start, so the cursor
            // is put back where the paste left it.
            int selection = getSelectionStart();
            setText(SmileUtils.getSmiledText(getContext(), getText()));
            setSelection(selection);
        }
        return true;
    }
}
