/*
 * Runs the parent topic editor for a web page. onCreate rewrites the "args" bundle before the
 * parent reads it: it adds the group's two ids, forces the group-topic origin and keeps flagInfo.
 * After the parent has set up, it may open the album or the camera straight away.
 * handleUploadResult records the id of the sent topic in writtenTopicId. finish uses that id to
 * decide whether to add the page's JSON to the result. Nothing is added when no topic was sent.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicEditResult;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * Writing a topic from a web page ("args": from, inputType, group, flagInfo): the topic editor
 * for the group named by its id and bbsid; inputType 1 opens the album, 2 the camera, at once.
 * The new topic goes back to the page as "args"/"NewTopicJson" ({topicId, title, groupId,
 * flagInfo}) besides the editor's own result.
 */
public class TopicEditorActivity extends CreateTopicActivity {

    static final int INPUT_ALBUM = 1;
    static final int INPUT_CAMERA = 2;

    private String flagInfo;
    /** The id of the topic sent, 0 until one is. */
    int writtenTopicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bundle must be changed before super.onCreate, because the parent editor reads these
        // args while it sets up.
        Bundle args = getIntent().getBundleExtra("args");
        int inputType = 0;
        if (args != null) {
            Group target = args.getParcelable("group");
            if (target != null && !args.containsKey("groupId")) {
                // The editor finds the group of a page by its two ids.
                args.putString("groupId", target.getId());
                args.putString("groupBBSId", target.getBbsid());
            }
            // Whatever origin the page gave is replaced: this editor always works as a group topic
            // editor.
            args.putInt("from", FROM_GROUP_TOPIC);
            inputType = args.getInt("inputType");
            flagInfo = args.getString("flagInfo");
            // Puts the changed bundle back into the Intent, so the parent reads this bundle and
            // not one built again from the original extras.
            getIntent().putExtra("args", args);
        }
        super.onCreate(savedInstanceState);
        // The parent may already have finished over bad input. A recreated activity must not open
        // the album or camera a second time.
        if (isFinishing() || savedInstanceState != null) {
            return;
        }
        if (inputType == INPUT_ALBUM) {
            openAlbum();
        } else if (inputType == INPUT_CAMERA) {
            captureImage();
        }
    }

    /**
     * The parent handles the upload first. The id is recorded only when the answer carries a
     * topic, so a failed upload leaves writtenTopicId at 0.
     */
    @Override
    void handleUploadResult(TData<TopicEditResult> result) {
        super.handleUploadResult(result);
        if (result != null && result.getData() != null) {
            writtenTopicId = result.getData().getTopicId();
        }
    }

    /** A topic was sent: the editor's result again, with the page's JSON added. */
    @Override
    public void finish() {
        // The result is set here only after a topic was sent. Otherwise finish goes straight to
        // the parent.
        if (writtenTopicId > 0) {
            Intent data = new Intent();
            data.putExtra("TopicId", writtenTopicId);
            data.putExtra("group", group);
            // The topic is returned only when an existing topic was edited, not for a new one.
            if (!isNewTopic && topic != null) {
                data.putExtra("topic", topic);
            }
            try {
                JSONObject json = new JSONObject();
                json.put("topicId", writtenTopicId);
                // The title is read from the field as it stands at finish, trimmed.
                json.put("title", titleEdit.getText().toString().trim());
                json.put("groupId", group == null ? "" : group.getId());
                if (!StringUtils.isEmpty(flagInfo)) {
                    json.put("flagInfo", flagInfo);
                }
                Bundle args = new Bundle();
                args.putString("NewTopicJson", json.toString());
                data.putExtra("args", args);
            } catch (Exception e) {
                // The page then hears nothing; the editor's own result still goes back.
            }
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
