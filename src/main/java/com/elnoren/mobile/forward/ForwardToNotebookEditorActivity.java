/*
 * Editor screen that forwards content, described by a ForwardParams, as a note into one or more
 * selected notebooks. publish() takes the base editor's title, content and images and adds a
 * SourceInfo and a destination that lists each notebook cid with a client-made uuid. It then
 * passes the form to a NotebookPublisher. The publisher reports through onSubmitStart,
 * onSubmitFinished and onSubmitSucceeded, and the finish callback clears the uuid map. On success
 * the screen saves notebook forward history, tries to attach any red packet to the new note,
 * schedules a note sync and closes with RESULT_OK.
 */
package com.elnoren.mobile.forward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.chat.ui.CreateRedPacketFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.RedPaperUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 转发到笔记本的编辑页面
 */
public class ForwardToNotebookEditorActivity extends ForwardEditorActivity
        implements NotebookPublisher.PublishListener, ForwardEditorActivity.ForwardEditorListener {

    private ForwardParams params;
    private NotebookPublisher presenter;
    /**
     * Notebooks passed under "selectedNotebooks". publish may rewrite their cid in place, and
     * these same objects are later saved to forward history.
     */
    private List<NoteBook> notebooks;

    private LinkedHashMap<String, Integer> attachMenuItems = new LinkedHashMap<>();

    /**
     * 每个笔记本对应的转发uuid，由客户端生成，提交结束后清空
     */
    private Map<String, String> notebookUuids = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, as in the group editor, so params and notebooks are set if
        // the base setup calls the overridden hooks.
        Bundle extras = getIntent().getExtras();
        params = extras.getParcelable("forwardParams");
        notebooks = extras.getParcelableArrayList("selectedNotebooks");
        super.onCreate(savedInstanceState);

        // Publisher callbacks reach this activity through setListener.
        presenter = new NotebookPublisher(this);
        presenter.setListener(this);

        setEditorListener(this);
    }

    @Override
    protected List<Attachment> getAttachments() {
        List<Attachment> attachmentList = new ArrayList<>();
        List<Attachment> attList = params.getAttachmentList();
        if (attList != null) {
            attachmentList.addAll(attList);
        }
        return attList;
    }

    @Override
    protected void setTitleText(TextView titleText) {
        titleText.setText("写笔记");
    }

    @Override
    protected void setActionButton(Button actionButton) {
        actionButton.setText(getResources().getString(R.string.topiclist_code_Sure));
        actionButton.setTextColor(Color.parseColor("#0099FF"));
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty, so this screen neither prefills nor clears the input box itself.
     */
    @Override
    protected void initInput(EditText editText) {

    }

    @Override
    protected void clearInput(EditText editText) {

    }

    @Override
    protected LinkedHashMap<String, Integer> getAttachMenuItems() {
        // Built once while empty, with eight entries. Unlike the group editor, it leaves out the
        // picture, photo and sign-in items.
        if (attachMenuItems.isEmpty()) {
            attachMenuItems.put(getString(R.string.attach_note), R.drawable.item_chat_note);
            attachMenuItems.put(getString(R.string.attach_my), R.drawable.item_chat_my);
            attachMenuItems.put(getString(R.string.attach_yun_pan), R.drawable.item_att_file);
            attachMenuItems.put(getString(R.string.attach_qa), R.drawable.item_chat_qa);
            attachMenuItems.put(getString(R.string.attach_red_packet), R.drawable.item_chat_red_packet);
            attachMenuItems.put(getString(R.string.attach_live), R.drawable.item_chat_live);
            attachMenuItems.put(getString(R.string.attach_chat_group), R.drawable.item_chat_chat_group);
            attachMenuItems.put(getString(R.string.attach_grouplist), R.drawable.item_chat_group);
        }
        return attachMenuItems;
    }

    @Override
    protected void openWebViewer() {
        // 笔记没有签到附件
    }

    @Override
    protected void openChatSelector() {
        // Starts red packet creation with stype "4" and the notebook forward type. No member count
        // is passed here.
        Intent intent = new Intent(this, CreateRedPacketFragment.class);
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setStype("4");
        intent.putExtra("attachs", redPaperParam);
        intent.putExtra(CommonConstants.FORWARD_TYPE_KEY, CommonConstants.FORWARD_TYPE_NOTEBOOK);
        startFragmentForResult(intent, 61589);
    }

    @Override
    public void publish() {
        // Disabling first keeps the submit button from being pressed again while the form is built
        // and sent.
        enableSubmitButton(false); // 禁用提交按钮
        showLoading();

        FormParams4Notebook formParams = new FormParams4Notebook();
        formParams.setTitle(getInputTitle());
        formParams.setContent(getInputContent());
        formParams.setImages(getInputImages());

        // Target kind 2 selects notebooks. A null SourceInfo aborts with a toast and restores the
        // button and loading state, since nothing is submitted.
        SourceInfo sourceInfo = buildSourceInfo(params, 2);
        if (sourceInfo == null) {
            ToastUtils.showText(this, "发表失败");
            enableSubmitButton(true);
            hideLoading();
        } else {
            formParams.setSourceInfo(sourceInfo);

            DestinationInfo4NoteBook destinationInfo = new DestinationInfo4NoteBook();
            destinationInfo.setSource_type(params.getSourceType()); // 转发的数据来源
            destinationInfo.setType(2);     // 转发的目标类型

            // 组装笔记本数据
            List<SourceNotebook> sourceNotebooks = new ArrayList<>();
            for (NoteBook notebook : notebooks) {
                SourceNotebook sourceNotebook = new SourceNotebook();
                // A cid of "-1" is sent as an empty string. The NoteBook object itself is changed,
                // so the uuid key and the later history save both see the empty cid.
                if ("-1".equals(notebook.getCid())) {
                    notebook.setCid("");
                }
                sourceNotebook.setNotebookCid(notebook.getCid());

                // Uuids are keyed by the normalised cid and reused until onSubmitFinished clears
                // them. A repeated publish in the same cycle therefore resends the same uuid per
                // notebook.
                String uuid = notebookUuids.get(notebook.getCid());
                if (StringUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    notebookUuids.put(notebook.getCid(), uuid);
                }
                sourceNotebook.setUuid(uuid);
                sourceNotebooks.add(sourceNotebook);
            }
            // The notebook list is stored through setSource_circles, the same setter name the
            // group destination uses.
            destinationInfo.setSource_circles(sourceNotebooks);
            formParams.setDestinationInfo(destinationInfo);

            presenter.submitNotebook(formParams);
        }
    }

    @Override
    public void onSubmitStart() {
        enableSubmitButton(false);
        showLoading();
    }

    @Override
    public void onSubmitFinished() {
        // Clearing here makes the next publish after a finished submission create new uuids.
        notebookUuids.clear();

        enableSubmitButton(true);
        hideLoading();
    }

    @Override
    public void onSubmitSucceeded(String result) {
        ForwardHistoryManager forwardHistoryManager = new ForwardHistoryManager();
        // History is saved before the response is parsed, so it is recorded even when the JSON
        // below is malformed.
        forwardHistoryManager.saveNotebookHistory(this, notebooks);

        // 开红包
        try {
            // The new note's id is read from data.cid, and an empty or absent cid skips the red
            // packet. For example, {"data":{"cid":"abc"}} attaches the packet to a Note with cid
            // abc and the current title.
            JSONObject rootJson = new JSONObject(result);
            JSONObject dataJson = rootJson.optJSONObject("data");
            if (dataJson != null) {
                String cid = dataJson.optString("cid");
                if (!StringUtils.isEmpty(cid)){
                    Note note = new Note();
                    note.setCid(cid);
                    note.setTitle(getInputTitle());
                    RedPaperUtils.attachToNote(note, getRedPaper());
                }
            }
        } catch (Exception e) {
            // Parse or attach failures are only logged, so the sync and the close below still run.
            e.printStackTrace();
        }

        // A sync is scheduled before finishing, and the caller gets RESULT_OK with no extras.
        NoteSyncManager.getInstance(this).scheduleSync(true);
        setResult(RESULT_OK);
        finish();
    }
}
