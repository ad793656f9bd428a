/*
 * Lets the user reorder groups and folders in a three-column grid and sends the new order to the
 * server. onCreate builds the adapter from the intent's three lists and hooks up the adapter's
 * move listener and the grid's drag listener, each given this activity. It then stacks a hint, a
 * save button and the grid in a vertical layout. saveSort checks movedPositions only to decide
 * whether anything must be sent, then writes out the adapter's current item order and posts it
 * from a background thread.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.login.LoginManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts the user's groups and group folders of the notes screen: drag a cell to another place,
 * then save; the new order goes to the server ("circle_sort"). Takes "rootDirGroups", "mFolders",
 * "recommendGroups" and "mGroups".
 */
public class GroupListInNoteSortCoverActivity extends BaseActivity {

    GroupSortAdapter sortAdapter;
    int fromPosition = -1;
    int toPosition = -1;
    /** Every single-step swap made, start position to end position. */
    final Map<Integer, Integer> movedPositions = new HashMap<Integer, Integer>();
    final Handler handler = new SortResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is null when the screen was started without extras; an empty Bundle makes
        // the reads below return null instead of failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        List<Group> groups = extras.getParcelableArrayList("rootDirGroups");
        List<GroupFolder> folders = extras.getParcelableArrayList("mFolders");
        List<Group> recommendGroups = extras.getParcelableArrayList("recommendGroups");
        // Each missing list becomes an empty list, so the adapter always gets three non-null
        // lists.
        sortAdapter = new GroupSortAdapter(
                folders == null ? new ArrayList<GroupFolder>() : folders,
                groups == null ? new ArrayList<Group>() : groups,
                recommendGroups == null ? new ArrayList<Group>() : recommendGroups, this);
        sortAdapter.setOnItemMovedListener(new SortOrderListener(this));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText("长按拖动小组调整顺序");
        root.addView(tip);
        Button saveButton = new Button(this);
        saveButton.setText("完成");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSort();
            }
        });
        root.addView(saveButton);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(sortAdapter);
        gridView.setOnItemDragListener(new SortGridListener(this));
        // Height 0 with weight 1 gives the grid all the height left under the hint and the button.
        root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** Sends the order shown; nothing moved closes the screen at once. */
    final void saveSort() {
        // With no recorded swap the server is not called and no result is set, so the caller gets
        // the default RESULT_CANCELED.
        if (movedPositions.isEmpty()) {
            finish();
            return;
        }
        JSONArray sorts = new JSONArray();
        try {
            List<SortItem> items = sortAdapter.getItems();
            // The list index is the sort value, so a folder in the third cell is written as {"id":
            // its id, "isFolder": 1, "sort": 2}.
            for (int i = 0; i < items.size(); i++) {
                SortItem item = items.get(i);
                JSONObject json = new JSONObject();
                // An item without a group is read as a folder, so every item must hold one or the
                // other.
                if (item.getGroup() != null) {
                    json.put("id", item.getGroup().getId());
                    json.put("isFolder", 0);
                } else {
                    json.put("id", item.getFolder().getId());
                    json.put("isFolder", 1);
                }
                json.put("sort", i);
                sorts.put(json);
            }
        } catch (JSONException e) {
            // On a JSON error nothing is sent, no result is set and the screen stays open.
            e.printStackTrace();
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("circle_sort", sorts.toString()));
        String url = UrlBuilder.getSortUrl(LoginManager.getInstance(this).getUserId());
        // The result is marked OK before the request starts.
        setResult(RESULT_OK);
        // Network access runs off the main thread, where Android does not allow it.
        new Thread(new SortSaveRunnable(this, url, params)).start();
    }
}
