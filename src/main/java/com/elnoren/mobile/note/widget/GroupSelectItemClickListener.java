/*
 * Applies a choice in the two-row group-select list: row 0 picks the notebook and any other row
 * picks the group. The choice is saved to preferences and reported to the callback before the
 * popup closes.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.elnoren.mobile.util.PrefUtil;
import com.fanzhou.common.JsonHelper;

class GroupSelectItemClickListener implements AdapterView.OnItemClickListener{
    final GroupSelectPopup2 owner;
    final PopupWindow window;
    final Context context;

    GroupSelectItemClickListener(GroupSelectPopup2 owner, PopupWindow window, Context context) {
        this.owner = owner;
        this.window = window;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the already-selected row only closes the popup, with no preference write and no
        // callback.
        if (owner.selected == position) {
            window.dismiss();
        } else {
            if (position == 0) {
                // Choosing the notebook removes the stored group under this key.
                PrefUtil.remove(context, "dynamic_new_group");
                if (owner.callback != null) {
                    owner.callback.onNoteBookSelected(owner.book);
                }
            } else {
                // Choosing the group stores it as JSON under the same key that row 0 clears.
                PrefUtil.putString(context, "dynamic_new_group", JsonHelper.getInstance().toJson(owner.group));
                if (owner.callback != null) {
                    owner.callback.onGroupSelected(owner.group);
                }
            }
            window.dismiss();
        }
    }
}
