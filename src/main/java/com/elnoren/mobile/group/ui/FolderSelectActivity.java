/*
 * Lets the user reorder a group's folders in a list and saves the new order to the server. The
 * folders from the intent are copied into folders, which the adapter draws and move rewrites; each
 * arrow click calls move, which sets moved and refreshes the list. The title bar's right button
 * calls save. If nothing moved, save finishes at once; otherwise it posts the joined ids and, on
 * success, renumbers the folders and returns them as the result. The saving flag blocks a second
 * post while one is still running.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Putting the group folders ("folders") in order: each row moves up or down, "完成" saves the order
 * (group/sortGroupFolders: uid, folderIds in order) and hands the folders back as "folders", their
 * sort numbers renewed.
 */
public class FolderSelectActivity extends BaseGroupActivity {

    /**
     * The working order, shown by the adapter and changed only by move; its order at save time is
     * the order sent to the server.
     */
    final ArrayList<GroupFolder> folders = new ArrayList<GroupFolder>();
    FolderAdapter adapter;
    /**
     * Set by the first move that stays in range; without it save returns no result, so the caller
     * keeps its own list.
     */
    boolean moved;
    /**
     * True from the post until its callback runs or the request fails to build; further save taps
     * are ignored in between.
     */
    boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the list empty, and the hint then says there are no folders.
        ArrayList<GroupFolder> given = getIntent().getParcelableArrayListExtra("folders");
        if (given != null) {
            folders.addAll(given);
        }
        LinearLayout page = GroupTitleBar.page(this, "文件夹排序");
        GroupTitleBar.setRight(page, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        TextView hint = new TextView(this);
        int pad = DensityUtils.dp2px(this, 12);
        hint.setPadding(pad, pad, pad, pad);
        hint.setTextColor(0xff999999);
        hint.setText(folders.isEmpty() ? "还没有文件夹" : "点击右侧的箭头调整文件夹的顺序");
        page.addView(hint);
        ListView list = new ListView(this);
        adapter = new FolderAdapter();
        list.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the space under the hint.
        page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }

    final void move(int position, int offset) {
        // For example, the last of three rows moving down gives position 2 and target 3, which is
        // out of range, so nothing changes.
        int target = position + offset;
        if (target < 0 || target >= folders.size()) {
            return;
        }
        // Remove then insert shifts the rows in between, so moving row 0 down turns [A, B, C] into
        // [B, A, C].
        GroupFolder folder = folders.remove(position);
        folders.add(target, folder);
        moved = true;
        // Rebuilds every row, so each arrow's captured position matches its row again after the
        // shift.
        adapter.notifyDataSetChanged();
    }

    final void save() {
        // Nothing was reordered, so the screen closes without a result and the server is not
        // called.
        if (!moved) {
            finish();
            return;
        }
        if (saving) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (GroupFolder folder : folders) {
            // Joins the ids in the new order with commas and no spaces; folders 7, 3 and 9 give
            // "7,3,9".
            ids.append(ids.length() == 0 ? "" : ",").append(folder.getId());
        }
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("uid", UrlBuilder.getUid(this)));
        form.add(new BasicNameValuePair("folderIds", ids.toString()));
        saving = true;
        try {
            GroupRequest.post(UrlBuilder.url("group", "sortGroupFolders"), new UrlEncodedFormEntity(form, "UTF-8"),
                    new GroupRequest.Callback() {
                        @Override
                        public void onResult(boolean ok, String message, JSONObject answer) {
                            saving = false;
                            // On failure the message is shown and the screen stays open, keeping
                            // the order for another try.
                            if (!ok) {
                                ToastUtils.showText(FolderSelectActivity.this, message);
                                return;
                            }
                            // Sort numbers start at 1 and follow list order, matching the order
                            // just sent, so the caller needs no reload.
                            for (int i = 0; i < folders.size(); i++) {
                                folders.get(i).setSort(i + 1);
                            }
                            Intent data = new Intent();
                            data.putParcelableArrayListExtra("folders", folders);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
        } catch (Exception e) {
            // Building the form can throw on the encoding; clearing the flag lets the user tap
            // again.
            saving = false;
        }
    }

    /** A folder row with its up and down arrows. */
    class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is never reused, so the arrows
            // always capture the current position.
            LinearLayout row = GroupTitleBar.row(FolderSelectActivity.this, folders.get(position).getName(), null);
            // The first row's up arrow and the last row's down arrow are drawn grey and disabled;
            // move still checks the range itself.
            row.addView(arrow("↑", position > 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move(position, -1);
                }
            }));
            row.addView(arrow("↓", position < folders.size() - 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move(position, 1);
                }
            }));
            return row;
        }

        private TextView arrow(String text, boolean enabled, View.OnClickListener listener) {
            TextView arrow = new TextView(FolderSelectActivity.this);
            int pad = DensityUtils.dp2px(FolderSelectActivity.this, 12);
            arrow.setPadding(pad, pad, pad, pad);
            arrow.setGravity(Gravity.CENTER);
            arrow.setText(text);
            arrow.setTextSize(18);
            arrow.setTextColor(enabled ? 0xff0099ff : Color.LTGRAY);
            arrow.setEnabled(enabled);
            arrow.setOnClickListener(listener);
            return arrow;
        }
    }
}
