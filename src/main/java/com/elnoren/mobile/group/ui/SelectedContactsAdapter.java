/*
 * Draws the shared contacts list as chips in the given container. It is not an Android adapter, so
 * nothing updates by itself: notifyChanged must be called after every change to the list.
 * notifyChanged removes all chips and builds them again in list order. A chip tap only reports the
 * contact to the listener, which has to remove it from the list and call notifyChanged for the
 * chip to go.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.util.DensityUtils;

import java.util.List;

/**
 * The chosen people and departments as a row of chips in a container; tapping a chip's "×"
 * removes it through the listener. A department stands as a ContactPersonInfo of type 1 whose dept
 * is the department's id.
 */
class SelectedContactsAdapter {

    interface OnRemoveListener {
        void onContactRemoved(ContactPersonInfo contact);
    }

    private final Context context;
    private final LinearLayout container;
    private final List<ContactPersonInfo> contacts;
    /**
     * May stay null, in which case chip taps do nothing. It is read at tap time.
     */
    private OnRemoveListener removeListener;

    SelectedContactsAdapter(Context context, LinearLayout container, List<ContactPersonInfo> contacts) {
        this.context = context;
        this.container = container;
        this.contacts = contacts;
    }

    void setOnRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /** Builds the chips again from the list. */
    void notifyChanged() {
        container.removeAllViews();
        int pad = DensityUtils.dp2px(context, 6);
        for (final ContactPersonInfo contact : contacts) {
            TextView chip = new TextView(context);
            String name = contact.getName();
            // Type 1 adds a department prefix, and a null name becomes empty. A department named
            // Sales shows "[部门] Sales  ×".
            chip.setText((contact.getType() == 1 ? "[部门] " : "") + (name == null ? "" : name) + "  ×");
            chip.setTextColor(Color.WHITE);
            chip.setBackgroundColor(0xff0099ff);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeListener != null) {
                        removeListener.onContactRemoved(contact);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 6dp on the left, top and bottom separate the chips; the sideways padding
            // is doubled.
            params.setMargins(pad, pad, 0, pad);
            container.addView(chip, params);
        }
    }
}
