/*
 * Runs the editor screen that a forward opens. onCreate wires the layout, copies the subclass's
 * attachments into the shared attachments list, and binds the picture grid to imageList. Pickers
 * for pictures, photos, notes, files, cloud files, web pages, chats and groups start with distinct
 * request codes. onActivityResult turns each returned item into an Attachment or ImageItem and
 * feeds it back through addAttachments or refreshImageGrid. Subclasses fill in title, button,
 * input and menu through the abstract hooks, and on publish they read the results through the
 * protected getters and buildSourceInfo. The views, the listeners and the static helpers all
 * change the attachments list.
 */
package com.elnoren.mobile.forward;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnoren.core.BaseActivity2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.SelectConversationFragment;
import com.elnoren.mobile.clouddisk.CloudDiskParser;
import com.elnoren.mobile.clouddisk.CloudDiskPicker;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The editor a forward opens when it goes to groups or notebooks: a title, a text, up to nine
 * pictures, and the forwarded attachments with more that can be added (notes, files, cloud files,
 * questions, red packets, lives, sign-ins, chat groups, groups). Subclasses say what goes where
 * and send it when the action button is tapped (ForwardEditorListener.publish).
 */
public abstract class ForwardEditorActivity extends BaseActivity2 {

    /**
     * Called with no arguments when the action button is tapped; the implementation pulls what it
     * needs from the protected getters.
     */
    public interface ForwardEditorListener {
        void publish();
    }

    /**
     * Caps both the album picker, which gets it as imgMaxSize, and camera additions, which are
     * dropped once the grid holds this many.
     */
    static final int MAX_IMAGES = 9;
    /**
     * Each picker has its own code so onActivityResult can tell the results apart; sign-in shares
     * its branch with REQUEST_SELECT_ATTACHMENT, and REQUEST_RED_PACKET also makes
     * startFragmentForResult remember the red packet.
     */
    static final int REQUEST_SIGN_IN = 61588;
    static final int REQUEST_RED_PACKET = 61589;
    static final int REQUEST_TAKE_PHOTO = 61590;
    static final int REQUEST_PICK_PICTURE = 61591;
    static final int REQUEST_SELECT_NOTE = 61592;
    static final int REQUEST_SELECT_RESOURCE = 61593;
    static final int REQUEST_SELECT_ATTACHMENT = 61594;
    static final int REQUEST_CLOUD_SELECT = 61595;
    static final int REQUEST_CLOUD_FORWARD = 61596;
    static final int REQUEST_CHAT_GROUP = 61597;

    /**
     * The working attachment list. It is package-visible so listeners and static helpers in this
     * package can read and change it, and every change needs a following showAttachments to keep
     * the views in step.
     */
    List<Attachment> attachments = new ArrayList<Attachment>();
    /**
     * The same list instance is handed to the grid adapter in onCreate, so refreshImageGrid only
     * has to notify; assigning a new list object would leave the adapter on the old one.
     */
    List<ImageItem> imageList = new ArrayList<ImageItem>();
    LinearLayout attachmentContainer;

    private View rootView;
    private Button actionButton;
    private EditText titleEdit;
    private EditText contentEdit;
    private TopicGridView imageGrid;
    private View loadingView;
    private ForwardEditorListener editorListener;
    /**
     * Set only in startFragmentForResult; getRedPaper hands it out only while a red packet card
     * remains among the attachments.
     */
    private RedPaperParam redPaper;
    /**
     * The file the camera was told to write to, kept so the REQUEST_TAKE_PHOTO result can add its
     * path.
     */
    private File captureFile;

    /**
     * The forwarded attachments. The result may be null, and onCreate copies it rather than
     * keeping it.
     */
    protected abstract List<Attachment> getAttachments();

    protected abstract void setTitleText(TextView titleText);

    protected abstract void setActionButton(Button actionButton);

    /**
     * Prepares the content field in onCreate; clearInput is its counterpart and runs when the user
     * confirms leaving.
     */
    protected abstract void initInput(EditText editText);

    protected abstract void clearInput(EditText editText);

    /**
     * Labels and values for OptionsPanelPopup; a LinkedHashMap keeps the entries in the order the
     * subclass puts them in.
     */
    protected abstract LinkedHashMap<String, Integer> getAttachMenuItems();

    /** Opens the sign-in page, where there is one. */
    protected abstract void openWebViewer();

    /** Opens the red packet screen. */
    protected abstract void openChatSelector();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_editor);
        rootView = findViewById(R.id.editor_root);
        setTitleText((TextView) findViewById(R.id.tvTitle));
        actionButton = (Button) findViewById(R.id.btnRight);
        setActionButton(actionButton);
        // Tapping before setEditorListener has been called does nothing.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorListener != null) {
                    editorListener.publish();
                }
            }
        });
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        initInput(contentEdit);
        loadingView = findViewById(R.id.pb_loading);
        attachmentContainer = (LinearLayout) findViewById(R.id.ll_attachments);
        imageGrid = (TopicGridView) findViewById(R.id.gv_images);
        // The adapter shares imageList with this activity, so additions and removals there show
        // after a notify.
        imageGrid.setAdpter(new TopicImageGridAdapter(this, imageList));
        imageGrid.setOnItemClickListener(new TopicGridView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showImagePopup(position);
            }
        });
        findViewById(R.id.btn_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryPicker(ForwardEditorActivity.this);
            }
        });
        findViewById(R.id.btn_add_attachment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so getAttachMenuItems is asked again each
                // time.
                OptionsPanelPopup popup = new OptionsPanelPopup();
                popup.setOptionSelectedListener(new AttachmentTypeListener(ForwardEditorActivity.this));
                popup.show(ForwardEditorActivity.this, rootView, getAttachMenuItems());
            }
        });
        // The editor works on its own copy, so removing one here leaves the forwarded list whole.
        List<Attachment> given = getAttachments();
        if (given != null) {
            List<Attachment> copy = JsonHelper.getGson().fromJson(JsonHelper.getGson().toJson(given),
                    new AttachmentListTypeToken(this).getType());
            attachments.addAll(copy);
        }
        // The views are filled only after the copy is in place, and the loading view starts
        // hidden.
        showAttachments();
        refreshImageGrid();
        hideLoading();
    }

    public void setEditorListener(ForwardEditorListener listener) {
        this.editorListener = listener;
    }

    // ---- what was written

    protected String getInputTitle() {
        return titleEdit.getText().toString().trim();
    }

    protected String getInputContent() {
        return contentEdit.getText().toString().trim();
    }

    protected List<ImageItem> getInputImages() {
        return imageList;
    }

    /** The red packet put in with this editor, while its card is still among the attachments. */
    protected RedPaperParam getRedPaper() {
        // Only the presence of a red packet card matters: once the user has removed it, null is
        // returned even though the field still holds the packet.
        for (Attachment attachment : attachments) {
            if (attachment.getAttachmentType() == Attachment.TYPE_RED_PACKET) {
                return redPaper;
            }
        }
        return null;
    }

    /** What the web pages opened from the editor get posted: data={"general":0}. */
    protected String getPostData() {
        // If building the JSON fails, an empty string is returned instead.
        try {
            JSONObject json = new JSONObject();
            json.put("general", 0);
            return "data=" + json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The forwarded item as the form sends it (target type 1 groups, 2 notebooks), with the
     * attachments left in the editor; null when none is left.
     */
    protected SourceInfo buildSourceInfo(ForwardParams params, int type) {
        // An editor whose attachments were all removed yields null rather than a source info with
        // an empty list.
        if (attachments.isEmpty()) {
            return null;
        }
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setSource_type(params.getSourceType());
        sourceInfo.setType(type);
        // A new list, so later changes to the editor's attachments don't alter the built
        // SourceInfo; the Attachment objects themselves are shared.
        sourceInfo.setAttachment(new ArrayList<Attachment>(attachments));
        sourceInfo.setSource_circles(params.getSourceCircles());
        sourceInfo.setSource_topicId(params.getSourceTopicId());
        sourceInfo.setSource_createrId(params.getSourceCreaterId());
        return sourceInfo;
    }

    protected void enableSubmitButton(boolean enabled) {
        actionButton.setEnabled(enabled);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    // ---- attachments

    void showAttachments() {
        // The views are rebuilt from scratch, and each remove listener gets the index its
        // attachment has at this moment, so those indices stay right only if this runs after every
        // change to the list.
        attachmentContainer.removeAllViews();
        for (int i = 0; i < attachments.size(); i++) {
            OperableAttachmentView view = new OperableAttachmentView(this);
            view.setData(attachments.get(i));
            view.setDeletable(true);
            view.setOnOperationListener(new AttachmentRemoveListener(this, view, i));
            attachmentContainer.addView(view);
        }
    }

    void addAttachments(List<Attachment> list) {
        if (list == null) {
            return;
        }
        for (Attachment attachment : list) {
            // Null entries and ones the list already contains, by Attachment's equality, are
            // skipped; for example, picking the same note twice adds one card if the two
            // Attachment objects compare equal.
            if (attachment != null && !attachments.contains(attachment)) {
                attachments.add(attachment);
            }
        }
        showAttachments();
    }

    /**
     * Turns each group into a group card with ForwardHelper.fromGroup, keeping the order.
     */
    static List<Attachment> buildGroupInfos(ForwardEditorActivity host, List<Group> groups) {
        List<Attachment> list = new ArrayList<Attachment>();
        for (Group group : groups) {
            list.add(ForwardHelper.fromGroup(group));
        }
        return list;
    }

    /** The group cards that are not among the attachments yet. */
    static List<Attachment> filterGroupInfos(ForwardEditorActivity host, List<Attachment> groupInfos) {
        List<Attachment> list = new ArrayList<Attachment>();
        for (Attachment attachment : groupInfos) {
            // Uses the same contains check as addAttachments, so the cards that remain also pass
            // its duplicate test.
            if (!host.attachments.contains(attachment)) {
                list.add(attachment);
            }
        }
        return list;
    }

    static void showGroupAttachments(ForwardEditorActivity host, List<Attachment> groupInfos) {
        host.addAttachments(groupInfos);
    }

    // ---- pictures

    static void openGalleryPicker(ForwardEditorActivity host) {
        Intent intent = new Intent(host, AlbumActivity.class);
        // The current selection goes to the album, and its result then replaces imageList as a
        // whole.
        intent.putExtra("selectedBmp", (Serializable) new ArrayList<ImageItem>(host.imageList));
        intent.putExtra("imgMaxSize", MAX_IMAGES);
        host.startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    void takePhoto() {
        // Creates the picture folder when it is missing; the file is named by the current time in
        // milliseconds.
        File folder = new File(AppPaths.ROOT_PATH + "/topicimg/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        captureFile = new File(folder, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // "output" is the camera intent's output extra, so the picture is written to captureFile
        // rather than returned in the result data.
        intent.putExtra("output", Uri.fromFile(captureFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    void refreshImageGrid() {
        // The grid is hidden while there are no pictures.
        imageGrid.setVisibility(imageList.isEmpty() ? View.GONE : View.VISIBLE);
        imageGrid.notifyDataSetChanged();
    }

    /** The picture large, with a button that takes it out (PopupDismissListener). */
    private void showImagePopup(int position) {
        // An out-of-range position opens nothing.
        if (position < 0 || position >= imageList.size()) {
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(this);
        ImageItem item = imageList.get(position);
        Glide.with(this).load(item.isFromServer() ? item.getImgUrl() : "file://" + item.getImagePath()).into(image);
        // Height 0 with weight 1 lets the picture take all the space above the delete button.
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button delete = new Button(this);
        delete.setText("删除");
        content.addView(delete);
        // Full-screen and focusable, so taps and back go to the popup; the delete listener gets
        // both the popup and the position.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Gives the full-screen popup a dark translucent backdrop behind the picture.
        popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
        delete.setOnClickListener(new PopupDismissListener(this, popup, position));
        popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    // ---- the attachment menu (AttachmentTypeListener)

    void openNotes() {
        Intent intent = new Intent(this, NoteListFragment.class);
        // The picked items come back as listSelectedNote and listSelectedNoteBook under
        // REQUEST_SELECT_NOTE.
        intent.putExtra("choiceModel", true);
        startFragmentForResult(intent, REQUEST_SELECT_NOTE);
    }

    void openMyFiles() {
        Intent intent = ResourceSelectorFragment.createIntent(this,
                ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        // If createIntent returns no intent, nothing opens.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_SELECT_RESOURCE);
        }
    }

    void openCloudDisk() {
        // The choice made in the picker comes back through CloudDiskCallback, not through
        // onActivityResult.
        CloudDiskPicker picker = new CloudDiskPicker(this, rootView);
        picker.setListener(new CloudDiskCallback(this));
        picker.show();
    }

    /** The cloud disk itself was picked. */
    void handleCloudChosen() {
        Intent intent = new Intent(this, CloudDisk1Activity.class);
        Bundle bundle = new Bundle();
        // The flag travels inside a Bundle under "args"; the picked files come back in a "data"
        // bundle as selectedCloudList.
        bundle.putBoolean("editMode", true);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_CLOUD_SELECT);
    }

    /** The web page of the cloud disk was picked. */
    void handleCloudCancelled() {
        WebViewerParams params = new WebViewerParams();
        // The page's result comes back as a string under "value", which
        // CloudDiskParser.parseForwardFiles turns into files.
        params.setUrl(UrlBuilder.cloudForwardUrl());
        params.setShowCloseBtnOnForwardPage(0);
        params.setUseClientTool(1);
        openWebPage(params, REQUEST_CLOUD_FORWARD);
    }

    void openQa() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.produceViewUrl(this, 2));
        params.setUseClientTool(1);
        // Unlike the live page, the question page also receives getPostData.
        params.setPostData(getPostData());
        openWebPage(params, REQUEST_SELECT_ATTACHMENT);
    }

    void openRedPacket() {
        // What opens depends on the subclass; a red packet that returns under REQUEST_RED_PACKET
        // is added as a single attachment.
        openChatSelector();
    }

    void openLive() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.noteLiveUrl(this, 1));
        params.setUseClientTool(1);
        openWebPage(params, REQUEST_SELECT_ATTACHMENT);
    }

    void openSignIn() {
        openWebViewer();
    }

    void openChatGroups() {
        Intent intent = new Intent(this, SelectConversationFragment.class);
        startFragmentForResult(intent, REQUEST_CHAT_GROUP);
    }

    void openGroupList() {
        // The callback goes on the shared GroupSelector before the selector opens, so the groups
        // picked are reported to this editor.
        GroupSelector.getInstance().setCallback(new GroupListCallback(this));
        GroupSelector.openMultiSelect(this);
    }

    private void openWebPage(WebViewerParams params, int requestCode) {
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        // Every web page opens in the same viewer; only requestCode decides how onActivityResult
        // reads the result.
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, requestCode);
    }

    /** Remembers the red packet asked for, to hand it on once the forward is out. */
    @Override
    public void startFragmentForResult(Intent intent, int requestCode) {
        // The packet is read from the intent before launching, because the result branch for this
        // code reads only the attachment card.
        if (requestCode == REQUEST_RED_PACKET) {
            redPaper = intent.getParcelableExtra("attachs");
        }
        super.startFragmentForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The current user is fetched once and credited on the notes, resources and cloud files
        // built below.
        UserInfo user = LoginManager.getInstance(this).getCurrentUser();
        // This is handled before the data null check because, with an output file set, the camera
        // may return no data intent; a photo beyond MAX_IMAGES is dropped.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (captureFile != null && imageList.size() < MAX_IMAGES) {
                ImageItem item = new ImageItem();
                item.setImagePath(captureFile.getPath());
                imageList.add(item);
                refreshImageGrid();
            }
        } else if (data == null) {
            return;
        } else if (requestCode == REQUEST_PICK_PICTURE) {
            List<ImageItem> items = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
            // The album returns the full selection, so the list is replaced rather than appended
            // to; a null extra empties it.
            imageList.clear();
            if (items != null) {
                imageList.addAll(items);
            }
            refreshImageGrid();
        } else if (requestCode == REQUEST_SELECT_NOTE) {
            ArrayList<Note> notes = data.getParcelableArrayListExtra("listSelectedNote");
            ArrayList<NoteBook> noteBooks = data.getParcelableArrayListExtra("listSelectedNoteBook");
            List<Attachment> list = new ArrayList<Attachment>();
            // Notes come first, then notebooks, each converted in order; either list may be
            // missing.
            if (notes != null) {
                for (Note note : notes) {
                    list.add(ForwardHelper.fromNote(this, note, user));
                }
            }
            if (noteBooks != null) {
                for (NoteBook noteBook : noteBooks) {
                    list.add(ForwardHelper.fromNoteBook(noteBook));
                }
            }
            addAttachments(list);
        } else if (requestCode == REQUEST_SELECT_RESOURCE) {
            Bundle bundle = data.getBundleExtra("data");
            // The resources sit in a nested "data" bundle; a missing bundle or list adds nothing.
            List<Resource> resources = bundle == null ? null : bundle.<Resource>getParcelableArrayList("selectedResource");
            if (resources != null) {
                List<Attachment> list = new ArrayList<Attachment>();
                for (Resource resource : resources) {
                    list.add(ForwardHelper.fromResource(resource, user));
                }
                addAttachments(list);
            }
        } else if (requestCode == REQUEST_CLOUD_SELECT) {
            Bundle bundle = data.getBundleExtra("data");
            ArrayList<ForwardCloudFile> files = bundle == null ? null : bundle.<ForwardCloudFile>getParcelableArrayList("selectedCloudList");
            addCloudFiles(files, user);
        } else if (requestCode == REQUEST_CLOUD_FORWARD) {
            addCloudFiles(CloudDiskParser.parseForwardFiles(data.getStringExtra("value"), user), user);
        } else if (requestCode == REQUEST_SELECT_ATTACHMENT || requestCode == REQUEST_SIGN_IN) {
            // Question, live and sign-in pages all return finished Attachments under
            // attachmentList.
            ArrayList<Attachment> list = data.getParcelableArrayListExtra("attachmentList");
            addAttachments(list);
        } else if (requestCode == REQUEST_RED_PACKET) {
            Attachment attachment = data.getParcelableExtra("attachment");
            if (attachment != null) {
                List<Attachment> list = new ArrayList<Attachment>();
                list.add(attachment);
                addAttachments(list);
            }
        } else if (requestCode == REQUEST_CHAT_GROUP) {
            // Each chosen chat becomes a chat-group card through ForwardHelper.fromConversation.
            ArrayList<ConversationInfo> conversations = data.getParcelableArrayListExtra("selectedItems");
            if (conversations != null) {
                List<Attachment> list = new ArrayList<Attachment>();
                for (ConversationInfo conversation : conversations) {
                    list.add(ForwardHelper.fromConversation(conversation));
                }
                addAttachments(list);
            }
        }
    }

    private void addCloudFiles(List<ForwardCloudFile> files, UserInfo user) {
        // A null list adds nothing; each file without an author is credited to user.
        if (files == null) {
            return;
        }
        List<Attachment> list = new ArrayList<Attachment>();
        for (ForwardCloudFile file : files) {
            list.add(ForwardHelper.fromCloudFile(file, user));
        }
        addAttachments(list);
    }

    /** With something written, asks before dropping it. */
    @Override
    public void onBackPressed() {
        // Attachments don't count as edits, so an editor that holds only the forwarded cards
        // closes without asking.
        if (StringUtils.isEmpty(getInputTitle()) && StringUtils.isEmpty(getInputContent()) && imageList.isEmpty()) {
            super.onBackPressed();
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("亲，您真的要放弃此次编辑吗？");
        dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialogInterface, int which) {
                dialog.dismiss();
                // The content field is cleared through the subclass's clearInput before the screen
                // finishes.
                clearInput(contentEdit);
                finish();
            }
        });
        dialog.show();
    }
}
