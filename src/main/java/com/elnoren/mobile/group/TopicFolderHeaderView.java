/*
 * Vertical LinearLayout that builds one row per topic folder in code, without a layout file.
 * setFolders clears and rebuilds every row each time, so it can be called again whenever the
 * folders or rights change. All click views report to one OnTopicFolderListener, which is read at
 * click time. A listener set after the rows exist still gets the clicks.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The topic folders of a group, one row each above its topic list: the folder's name, marked when
 * it has unread topics, with edit and delete when the user's rights in the group allow them.
 */
public class TopicFolderHeaderView extends LinearLayout {

    public interface OnTopicFolderListener {
        void onFolderClick(TopicFolder folder);

        void onFolderEdit(TopicFolder folder);

        void onFolderDelete(TopicFolder folder);
    }

    private OnTopicFolderListener listener;

    public TopicFolderHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TopicFolderHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTopicFolderListener(OnTopicFolderListener listener) {
        this.listener = listener;
    }

    /** Shows the folders; without rights (auth null) no folder is shown. */
    public void setFolders(List<TopicFolder> folders, GroupAuth auth) {
        // Old rows are removed first, so a null list or missing rights leaves the view empty
        // rather than stale.
        removeAllViews();
        if (folders == null || auth == null) {
            return;
        }
        for (TopicFolder folder : folders) {
            addView(createRow(folder, auth));
        }
    }

    /**
     * folder is final so the click listeners can capture it.
     */
    private View createRow(final TopicFolder folder, GroupAuth auth) {
        // Turns 12 dp into pixels: density 2.0 gives 24 px, 1.5 gives 18, and the cast drops any
        // fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        TextView name = new TextView(getContext());
        name.setPadding(padding, padding, padding, padding);
        // A folder with unReadCount 3 shows its name plus a trailing dot; with 0 it shows the name
        // alone.
        name.setText(folder.getUnReadCount() > 0 ? folder.getName() + " •" : folder.getName());
        name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the click do nothing.
                if (listener != null) {
                    listener.onFolderClick(folder);
                }
            }
        });
        // Width 0 with weight 1 lets the name take all the space the optional edit and delete
        // labels leave free.
        row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The edit label appears only when this right is exactly 1; any other value hides it.
        if (auth.getModifyTopicFolder() == 1) {
            TextView edit = new TextView(getContext());
            edit.setPadding(padding, padding, padding, padding);
            edit.setText("编辑");
            edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFolderEdit(folder);
                    }
                }
            });
            row.addView(edit);
        }
        // The delete label follows the same rule: only a value of exactly 1 shows it.
        if (auth.getDelTopicFolder() == 1) {
            TextView delete = new TextView(getContext());
            delete.setPadding(padding, padding, padding, padding);
            delete.setText("删除");
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFolderDelete(folder);
                    }
                }
            });
            row.addView(delete);
        }
        return row;
    }
}
