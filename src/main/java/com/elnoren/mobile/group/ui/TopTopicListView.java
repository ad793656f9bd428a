/*
 * Builds one horizontal row per pinned topic under a vertical white container, each row holding a
 * label and a single-line title. setData rebuilds every row from the list it is given. Each row's
 * click listener reads the listener field when the click happens, so setOnItemClickListener may be
 * called before or after setData. With no listener set, taps do nothing.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Topic;
import com.fanzhou.util.DensityUtils;

import java.util.List;

/** The pinned topics above a group's topic list, one line each; a tap opens the topic. */
public class TopTopicListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(Topic topic);
    }

    private OnItemClickListener listener;

    public TopTopicListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // AbsListView layout params are the kind a ListView expects of the views it holds, so this
        // view can be placed inside a list as well as in an ordinary layout.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(0xffffffff);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<Topic> topics) {
        // Old rows are always dropped first, so calling setData again replaces the rows rather
        // than adding to them.
        removeAllViews();
        // A null list leaves the view empty, with no rows.
        if (topics == null) {
            return;
        }
        // Every spacing in a row is derived from this one value. At density 2 it is 24px, which
        // gives rows 24px of side padding and 12px top and bottom, 8px around the label, and a
        // 12px gap before the title.
        int padding = DensityUtils.dp2px(getContext(), 12);
        for (final Topic topic : topics) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            TextView label = new TextView(getContext());
            label.setText("置顶");
            label.setTextColor(0xffffffff);
            label.setBackgroundColor(0xffe5533b);
            label.setPadding(padding / 3, 0, padding / 3, 0);
            row.addView(label);
            TextView title = new TextView(getContext());
            title.setSingleLine(true);
            title.setTextColor(0xff333333);
            title.setPadding(padding / 2, 0, 0, 0);
            String text = topic.getTitle();
            // A topic with a null or empty title shows its content instead, cut to one line by
            // setSingleLine.
            title.setText(text == null || text.length() == 0 ? topic.getContent() : text);
            row.addView(title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The topic is captured per row as a final loop variable, so each row reports
                    // its own topic.
                    if (listener != null) {
                        listener.onItemClick(topic);
                    }
                }
            });
            addView(row);
        }
    }
}
