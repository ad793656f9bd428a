/*
 * Builds a plain ListView of move targets from the extras and, on a tap, sends one move request
 * through a background AsyncTask. Row names and targetIds are filled together, so the tapped
 * position picks the folder id placed in the URL. The moving flag blocks more taps until the
 * answer arrives; success finishes with RESULT_OK, failure shows a toast and keeps the list open.
 */
package com.elnoren.mobile.group;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.to.TData;
import com.fanzhou.to.TParser;
import com.fanzhou.util.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a topic of a group into one of the group's topic folders, or out of its folder to the
 * group's top level. Extras: "folder" (the group's folders), "topic", "group" and "mfolder" (the
 * folder the topic is in, null at the top level). On success the result carries the moved topic as
 * "needFulsh" and "isNeedFush" 1.
 */
public class MoveTopicToFolderActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {

    private Topic topic;
    private Group group;
    /**
     * Folder id per row, index-aligned with the names list; id 0 is the top-level target.
     */
    private final List<Integer> targetIds = new ArrayList<>();
    /**
     * Set and cleared on the main thread (tap handler and onPostExecute), so no lock is needed.
     */
    private boolean moving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        topic = extras.getParcelable("topic");
        group = extras.getParcelable("group");
        TopicFolder currentFolder = extras.getParcelable("mfolder");
        List<TopicFolder> folders = extras.getParcelableArrayList("folder");

        List<String> names = new ArrayList<>();
        // The top-level row exists only when the topic is in a folder, and it comes first.
        // Example: topic in folder 5, with folders 3, 5 and 8, gives ids [0, 3, 8].
        if (currentFolder != null) {
            names.add("根目录");
            targetIds.add(0);
        }
        if (folders != null) {
            for (TopicFolder folder : folders) {
                // Leaves out the folder the topic already sits in, matched by id.
                if (currentFolder == null || folder.getId() != currentFolder.getId()) {
                    names.add(folder.getName());
                    targetIds.add(folder.getId());
                }
            }
        }
        setTitle("移动到文件夹");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One request at a time: taps during a pending move are ignored.
        if (moving) {
            return;
        }
        moving = true;
        String url = UrlBuilder.getMoveTopicToFolderUrl(UrlBuilder.getUid(this), group.getId(),
                topic.getId(), targetIds.get(position));
        new MoveTask().execute(url);
    }

    private class MoveTask extends AsyncTask<String, Void, TData<Object>> {
        @Override
        protected TData<Object> doInBackground(String... urls) {
            return TParser.data(MoveTopicToFolderActivity.this, HttpRequestUtils.get(urls[0]), Object.class);
        }

        @Override
        protected void onPostExecute(TData<Object> result) {
            // Cleared before checking the result, so a failed move can be retried.
            moving = false;
            if (result.getResult() == 1) {
                Intent data = new Intent();
                data.putExtra("needFulsh", topic);
                data.putExtra("isNeedFush", 1);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                String message = result.getErrorMsg();
                Toast.makeText(MoveTopicToFolderActivity.this,
                        message == null || message.isEmpty() ? "移动失败" : message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
