/*
 * Runs the forward screen. onCreate reads the item from the Intent and turns it into ForwardParams
 * with its attachments. It then binds ResourceCloudService, fills the option panel from the saved
 * order and loads the recent-target list on a background thread. A tap on an option slot or a
 * history row starts one flow: a chat picker, a confirm dialog, a group or notebook picker
 * followed by an editor screen, a folder copy through ResourceManager callbacks, or a system share
 * chooser. Every flow reads the shared forwardParams and sourceData. Pickers and editors report
 * back through onActivityResult, which closes the screen with RESULT_OK on success.
 */
package com.elnoren.mobile.forward;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.ui.SelectConversationFragment;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.ForwardHistoryAdapter;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteNavigator;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.AppConfig;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards one item (ForwardHelper puts it in as "sourceData") to a chat, groups (as a new topic),
 * notebooks (as a note), a resource folder, or out through WeChat, Moments or QQ. The places
 * forwarded to lately are listed under the options; the option last used moves to the front.
 */
public class ForwardActivity extends BaseActivity implements ForwardOptionPanel.OnForwardActionListener,
        AdapterView.OnItemClickListener {

    /**
     * The labels double as the keys of the options: loadOptions matches saved entries against them
     * and onSlotClicked dispatches on them. If a label changes, its saved position is no longer
     * recognised and the option falls back to default order after the known ones.
     */
    static final String chatLabel = "消息";
    static final String groupLabel = "小组";
    static final String notebookLabel = "笔记";
    static final String collectionLabel = "收藏";
    static final String wechatLabel = "微信";
    static final String momentsLabel = "朋友圈";
    static final String qqLabel = "QQ";

    /**
     * Private preferences file whose KEY_ORDER entry holds the options list as JSON, written by
     * moveOptionToFront.
     */
    private static final String PREFS = "forward_options";
    private static final String KEY_ORDER = "order";

    /**
     * Each flow has its own request code so onActivityResult can route results; chat and chat
     * search are handled alike there.
     */
    static final int REQUEST_CHAT = 65301;
    static final int REQUEST_GROUP_EDITOR = 65302;
    static final int REQUEST_CHAT_SEARCH = 65303;
    static final int REQUEST_NOTEBOOK_EDITOR = 65304;
    static final int REQUEST_SHARE = 65305;

    ForwardParams forwardParams;
    SourceData sourceData;
    ForwardOptionPanel forwardPanel;
    SwipeListView historyList;
    List<ForwardHistory> historyItems = new ArrayList<ForwardHistory>();
    ForwardHistoryAdapter historyAdapter;
    ForwardHistoryManager historyManager = new ForwardHistoryManager();
    ConfirmDialog confirmDialog;
    ForwardOption pendingOption;
    /**
     * While true, forwardToGroups and forwardToNotebooks leave the option order alone. The group
     * option and history taps set it; a notebook selection coming back clears it.
     */
    boolean orderLocked;
    /**
     * Set when the service connects and cleared when it disconnects; null before that.
     */
    ResourceCloudService.CloudServiceBinder cloudBinder;
    /**
     * True only if bindService succeeded, so onDestroy unbinds only a live connection;
     * unbindService on a connection that was never bound throws.
     */
    private boolean serviceBound;

    private List<ForwardOption> options = new ArrayList<ForwardOption>();
    /**
     * Told the chosen share target before the chooser opens, and given the result code when the
     * chooser returns.
     */
    private ForwardOptionListener shareCallback = new ForwardOptionListener(this);

    private ServiceConnection cloudConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cloudBinder = (ResourceCloudService.CloudServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cloudBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        Intent intent = getIntent();
        // Without the item there is nothing to forward, so the screen closes at once.
        sourceData = intent.getParcelableExtra(ForwardHelper.EXTRA_SOURCE_DATA);
        if (sourceData == null) {
            finish();
            return;
        }
        forwardParams = buildParams(intent);
        // An item that yields no attachments cannot be forwarded, so a toast is shown and the
        // screen finishes. Both early exits return before bindService, so serviceBound stays
        // false.
        if (forwardParams.getAttachmentList().isEmpty()) {
            ToastUtils.showText(this, "该内容不支持转发");
            finish();
            return;
        }
        serviceBound = bindService(new Intent(this, ResourceCloudService.class), cloudConnection, Context.BIND_AUTO_CREATE);
        // initViews must run before loadOptions, because loadOptions hands the options to the
        // panel created there. The history thread starts last, after the list and its adapter
        // exist.
        initViews();
        loadOptions();
        new Thread(new HistoryLoadRunnable(this, getApplicationContext())).start();
    }

    private ForwardParams buildParams(Intent intent) {
        ForwardParams params = new ForwardParams();
        // The source type extra overrides the item's own type when it is present.
        params.setSourceType(intent.getIntExtra(ForwardHelper.EXTRA_SOURCE_TYPE, sourceData.getSourceType()));
        ArrayList<Attachment> attachments = intent.getParcelableArrayListExtra(ForwardHelper.EXTRA_ATTACHMENTS);
        // Attachments passed in by the caller win; otherwise ForwardHelper derives them from the
        // item.
        if (attachments == null) {
            attachments = ForwardHelper.toAttachments(this, sourceData);
        }
        params.setAttachmentList(attachments);
        // Only one source fills the creator id, checked in the order topic, note, user. Only a
        // topic also supplies the topic id and, when it has a group, that group as JSON.
        if (sourceData.getTopic() != null) {
            params.setSourceTopicId(String.valueOf(sourceData.getTopic().getId()));
            params.setSourceCreaterId(String.valueOf(sourceData.getTopic().getCreaterId()));
            if (sourceData.getTopic().getGroup() != null) {
                params.setSourceCircles(JsonHelper.getGson().toJson(sourceData.getTopic().getGroup()));
            }
        } else if (sourceData.getNoteInfo() != null) {
            params.setSourceCreaterId(sourceData.getNoteInfo().getCreaterId());
        } else if (sourceData.getUser() != null) {
            params.setSourceCreaterId(sourceData.getUser().getId());
        }
        return params;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText("转发到");
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.forward_search).setOnClickListener(new ChatSearchClickListener(this));
        historyList = (SwipeListView) findViewById(R.id.lv_forward_history);
        forwardPanel = new ForwardOptionPanel(this);
        forwardPanel.setListener(this);
        // The panel is a header of the history list, so list positions include it; onItemClick
        // filters it out by type.
        historyList.addHeaderView(forwardPanel);
        historyAdapter = new ForwardHistoryAdapter(this, historyItems);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);
    }

    // ---- options

    /** The options in the order saved last, with any option not saved yet after them. */
    private void loadOptions() {
        List<ForwardOption> defaults = new ArrayList<ForwardOption>();
        defaults.add(new ForwardOption("ic_forward_chat", "ic_forward_chat_unavailable", chatLabel));
        defaults.add(new ForwardOption("ic_forward_group", "ic_forward_group_unavailable", groupLabel));
        defaults.add(new ForwardOption("ic_forward_note", "ic_forward_note_unavailable", notebookLabel));
        defaults.add(new ForwardOption("ic_forward_collection", "ic_forward_collection_unavailable", collectionLabel));
        defaults.add(new ForwardOption("ic_forward_weixin", "ic_forward_weixin_unavailable", wechatLabel));
        defaults.add(new ForwardOption("ic_forward_wx_friends", "ic_forward_wx_friends_unavailable", momentsLabel));
        defaults.add(new ForwardOption("ic_forward_qq", "ic_forward_qq_unavailable", qqLabel));
        // Example: a saved order of QQ, chat and an unknown label gives QQ, chat, then group,
        // notebook, collection, WeChat and Moments. The unknown entry is skipped.
        options.clear();
        String saved = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_ORDER, null);
        if (!StringUtils.isEmpty(saved)) {
            try {
                List<ForwardOption> order = JsonHelper.getGson().fromJson(saved, new ForwardOptionTypeToken(this).getType());
                // Taking each match out of defaults keeps every option exactly once, so a label
                // saved twice is used only once.
                for (ForwardOption o : order) {
                    ForwardOption known = find(defaults, o.getOption());
                    if (known != null) {
                        options.add(known);
                        defaults.remove(known);
                    }
                }
            } catch (Exception e) {
                // If reading fails part way, the options already taken stay first and the rest
                // follow in default order.
                e.printStackTrace();
            }
        }
        options.addAll(defaults);
        // Availability is worked out afresh on every load and is never taken from the saved JSON.
        for (ForwardOption option : options) {
            option.setAvailable(isAvailable(option.getOption()));
        }
        forwardPanel.setOptions(options);
    }

    private static ForwardOption find(List<ForwardOption> list, String label) {
        for (ForwardOption option : list) {
            if (StringUtils.isEqual(option.getOption(), label)) {
                return option;
            }
        }
        return null;
    }

    /** WeChat and Moments when the WeChat app is there, QQ when an app takes shared text. */
    private boolean isAvailable(String label) {
        // Collection needs an item that converts to a Resource; collect and the folder history
        // entries rely on this check.
        if (collectionLabel.equals(label)) {
            return toResource() != null;
        } else if (wechatLabel.equals(label) || momentsLabel.equals(label)) {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
            wxApi.registerApp(AppConfig.WX_APP_ID);
            return wxApi.isWXAppInstalled();
        } else if (qqLabel.equals(label)) {
            return shareIntent().resolveActivity(getPackageManager()) != null;
        }
        return true;
    }

    /** The option becomes the first one, here and next time. */
    void moveOptionToFront(String label) {
        ForwardOption option = find(options, label);
        if (option == null) {
            return;
        }
        // Example: chat, group, notebook and the rest, with notebook moved, becomes notebook,
        // chat, group and the rest. The whole list is then saved, and commit writes it before
        // returning.
        options.remove(option);
        options.add(0, option);
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        editor.putString(KEY_ORDER, JsonHelper.getGson().toJson(options));
        editor.commit();
        if (forwardPanel != null) {
            forwardPanel.setOptions(options);
        }
    }

    private void onSlotClicked(int index) {
        // The panel has thirteen slot callbacks but only seven options, so slots past the end of
        // the list are ignored.
        if (index >= options.size()) {
            return;
        }
        ForwardOption option = options.get(index);
        String label = option.getOption();
        if (!option.isAvailable()) {
            // Chat, group and notebook are always available, so the last message below covers
            // WeChat and Moments.
            if (collectionLabel.equals(label)) {
                ToastUtils.showText(this, "该内容不能收藏");
            } else if (qqLabel.equals(label)) {
                ToastUtils.showText(this, "未安装QQ");
            } else {
                ToastUtils.showText(this, "未安装微信");
            }
            return;
        }
        if (chatLabel.equals(label)) {
            openChatSelector();
        } else if (groupLabel.equals(label)) {
            // Set before the selector starts, so the forward that follows leaves the option order
            // as it is.
            orderLocked = true;
            GroupSelector.getInstance().setListener(new GroupListCallback2(this));
            GroupSelector.startSelector(this);
        } else if (notebookLabel.equals(label)) {
            NoteNavigator.openNoteBookSelector(this);
        } else if (collectionLabel.equals(label)) {
            collect();
        } else {
            // The remaining options, WeChat, Moments and QQ, all go out through the share chooser.
            share(option);
        }
    }

    /**
     * Each slot callback passes a fixed index. Which option a slot starts therefore follows the
     * current order of options and changes after moveOptionToFront; onActionN maps to 12.
     */
    @Override
    public void onActionA() {
        onSlotClicked(0);
    }

    @Override
    public void onActionB() {
        onSlotClicked(1);
    }

    @Override
    public void onActionC() {
        onSlotClicked(2);
    }

    @Override
    public void onActionD() {
        onSlotClicked(3);
    }

    @Override
    public void onActionE() {
        onSlotClicked(4);
    }

    @Override
    public void onActionF() {
        onSlotClicked(5);
    }

    @Override
    public void onActionG() {
        onSlotClicked(6);
    }

    @Override
    public void onActionH() {
        onSlotClicked(7);
    }

    @Override
    public void onActionI() {
        onSlotClicked(8);
    }

    @Override
    public void onActionJ() {
        onSlotClicked(9);
    }

    @Override
    public void onActionK() {
        onSlotClicked(10);
    }

    @Override
    public void onActionL() {
        onSlotClicked(11);
    }

    @Override
    public void onActionN() {
        onSlotClicked(12);
    }

    // ---- chats

    private void openChatSelector() {
        Intent intent = new Intent(this, SelectConversationFragment.class);
        // The picker gets its own copy of the attachments and the forward pick mode; its result
        // arrives as REQUEST_CHAT.
        intent.putParcelableArrayListExtra(ForwardHelper.EXTRA_ATTACHMENTS, new ArrayList<Attachment>(forwardParams.getAttachmentList()));
        intent.putExtra(CommonConstants.KEY_PICK_MODE, CommonConstants.PICK_MODE_FORWARD);
        startFragmentForResult(intent, REQUEST_CHAT);
    }

    private void showChatConfirm(ConversationInfo conversation) {
        confirmDialog = new ConfirmDialog(this);
        // A null title shows as empty, and a conversation of type 2 gets a group-chat marker after
        // its title.
        String title = conversation.getTitle() == null ? "" : conversation.getTitle();
        confirmDialog.setMessage("确定转发至\n\n" + (conversation.getType() == 2 ? title + "(群聊)" : title));
        confirmDialog.setNegativeButton("取消", new DialogCancelListener(this, confirmDialog));
        confirmDialog.setPositiveButton("确定", new DialogConfirmListener(this, confirmDialog, conversation));
        confirmDialog.show();
    }

    /** Sends the attachments to the chat; ForwardResultTask tells how it went and closes. */
    void confirmForwardToChat(ConversationInfo conversation) {
        // A new ConversationManager is made for each send and pointed at the conversation before
        // the attachments go out.
        ConversationManager manager = new ConversationManager(this);
        manager.setConversation(conversation);
        manager.sendAttachments(forwardParams.getAttachmentList(), new ForwardResultTask(this, conversation));
    }

    // ---- groups and notebooks

    /** Opens the editor of the new topic for the groups. */
    void forwardToGroups(List<Group> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // Only an unlocked forward reorders the options; see orderLocked.
        if (!orderLocked) {
            moveOptionToFront(groupLabel);
        }
        Intent intent = new Intent(this, ForwardToGroupEditorActivity.class);
        // The editor gets the whole forwardParams parcel and a copy of the chosen groups; its
        // outcome returns as REQUEST_GROUP_EDITOR.
        intent.putExtra("forwardParams", forwardParams);
        intent.putParcelableArrayListExtra("selectedGroups", new ArrayList<Group>(groups));
        startActivityForResult(intent, REQUEST_GROUP_EDITOR);
    }

    /** Opens the editor of the new note for the notebooks. */
    void forwardToNotebooks(List<NoteBook> noteBooks) {
        if (noteBooks == null || noteBooks.isEmpty()) {
            return;
        }
        if (!orderLocked) {
            moveOptionToFront(notebookLabel);
        }
        Intent intent = new Intent(this, ForwardToNotebookEditorActivity.class);
        intent.putExtra("forwardParams", forwardParams);
        // Same hand-off as for groups, with the notebooks under the selectedNotebooks key and
        // REQUEST_NOTEBOOK_EDITOR as the result code.
        intent.putParcelableArrayListExtra("selectedNotebooks", new ArrayList<NoteBook>(noteBooks));
        startActivityForResult(intent, REQUEST_NOTEBOOK_EDITOR);
    }

    // ---- folders

    /** The item as a resource that a folder can hold, or null when it is none. */
    Resource toResource() {
        // A resource item is used as it is and a group item is converted. Anything else gives
        // null, which also makes the collection option unavailable and drops folder history
        // entries.
        if (sourceData.getResource() != null) {
            return sourceData.getResource();
        }
        if (sourceData.getSourceType() == Attachment.TYPE_GROUP && sourceData.getGroup() != null) {
            return ResourceUtils.fromGroup(sourceData.getGroup());
        }
        return null;
    }

    /** Checks that the item is not collected yet, then asks for the folder (FolderCheckCallback). */
    private void collect() {
        // Not null here: collect is reached only through an available collection option, and that
        // requires toResource to return a resource.
        Resource resource = toResource();
        ResourceManager.getInstance().updateResourceStatus(this, resource.getCataid(), resource.getKey(),
                new FolderCheckCallback(this, resource));
    }

    /**
     * Same status check as collect, but for a folder already known from history, so
     * ResourceCopyCallback takes over instead of asking for a folder.
     */
    void collectResourceToFolder(Resource resource, Resource folder) {
        ResourceManager.getInstance().updateResourceStatus(this, resource.getCataid(), resource.getKey(),
                new ResourceCopyCallback(this, resource, folder));
    }

    /** Puts the resource into the folder; ForwardFolderCallback ends it. */
    void addResourceToFolder(Resource resource, Resource folder) {
        FolderInfo folderInfo = ResourceUtils.toFolderInfo(folder);
        // When the folder does not convert, a bare FolderInfo carrying only the folder's cfid is
        // used, which is enough for the cfid passed to addResource.
        if (folderInfo == null) {
            folderInfo = new FolderInfo();
            folderInfo.setCfid(folder.getCfid());
        }
        ResourceManager.getInstance().addResource(this, resource, folderInfo.getCfid(),
                new ForwardFolderCallback(this, resource, folderInfo, folder), null, null);
    }

    // ---- sharing out

    /** Hands the item's text to the app the user picks; the result comes back as REQUEST_SHARE. */
    private void share(ForwardOption option) {
        // The target is recorded before the chooser starts so the result can be matched to it; the
        // chooser title is the option label.
        shareCallback.onTargetSelected(option.getOption());
        startActivityForResult(Intent.createChooser(shareIntent(), option.getOption()), REQUEST_SHARE);
    }

    private Intent shareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        return intent;
    }

    private String shareText() {
        // The attachment list is never empty here, because onCreate closed the screen otherwise.
        Attachment attachment = forwardParams.getAttachmentList().get(0);
        String text = attachment.getTypeLabel();
        if (sourceData.getTopic() != null) {
            text += " " + sourceData.getTopic().getTitle() + " " + nonNull(sourceData.getTopic().getShareUrl());
        } else if (sourceData.getNoteInfo() != null) {
            text += " " + nonNull(sourceData.getNoteInfo().getTitle()) + " " + nonNull(sourceData.getNoteInfo().getShareUrl());
        } else if (sourceData.getAttWebPage() != null) {
            // A web page replaces the type label instead of adding to it.
            text = nonNull(sourceData.getAttWebPage().getTitle()) + " " + nonNull(sourceData.getAttWebPage().getUrl());
        } else if (sourceData.getGroup() != null) {
            text += " " + sourceData.getGroup().getName();
        }
        // Trimming drops the spaces left by empty parts: a note with no title and no link gives
        // just the type label.
        return text.trim();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    // ---- history

    /**
     * Reads each entry's target from its JSON; entries that no longer read, and folders when the
     * item can't go into one, are dropped.
     */
    void pruneHistory(Context context, List<ForwardHistory> histories) {
        // Folder entries are read back only when the item can go into a folder; otherwise they,
        // like entries of an unknown type, end with no target and are dropped.
        boolean collectable = toResource() != null;
        List<ForwardHistory> dropped = new ArrayList<ForwardHistory>();
        for (ForwardHistory history : histories) {
            try {
                switch (history.getTargetType()) {
                    case ForwardHistoryManager.TYPE_GROUP:
                        history.setGroup(JsonHelper.getGson().fromJson(history.getJson(), Group.class));
                        break;
                    case ForwardHistoryManager.TYPE_NOTEBOOK:
                        history.setNoteBook(JsonHelper.getGson().fromJson(history.getJson(), NoteBook.class));
                        break;
                    case ForwardHistoryManager.TYPE_CONVERSATION:
                        history.setConversationInfo(JsonHelper.getGson().fromJson(history.getJson(), ConversationInfo.class));
                        break;
                    case ForwardHistoryManager.TYPE_FOLDER:
                        if (collectable) {
                            history.setFolder(JsonHelper.getGson().fromJson(history.getJson(), Resource.class));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A failed parse is logged and affects only this entry, which then has no target
                // and is dropped below.
                e.printStackTrace();
            }
            if (history.getGroup() == null && history.getNoteBook() == null
                    && history.getConversationInfo() == null && history.getFolder() == null) {
                dropped.add(history);
            }
        }
        // Removal waits until after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException. The list passed in is changed in place.
        histories.removeAll(dropped);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The option panel header, like any other row that is not a history entry, is ignored.
        if (!(item instanceof ForwardHistory)) {
            return;
        }
        ForwardHistory history = (ForwardHistory) item;
        // A forward started from history leaves the option order as it is.
        orderLocked = true;
        if (history.getGroup() != null) {
            List<Group> groups = new ArrayList<Group>();
            groups.add(history.getGroup());
            forwardToGroups(groups);
        } else if (history.getNoteBook() != null) {
            List<NoteBook> noteBooks = new ArrayList<NoteBook>();
            noteBooks.add(history.getNoteBook());
            forwardToNotebooks(noteBooks);
        } else if (history.getConversationInfo() != null) {
            // A chat target is confirmed in a dialog first; the other targets go straight to their
            // editor or to the folder copy.
            showChatConfirm(history.getConversationInfo());
        } else if (history.getFolder() != null) {
            // toResource is not null here, because folder entries survive pruneHistory only when
            // the item is collectable.
            collectResourceToFolder(toResource(), history.getFolder());
        }
    }

    // ---- results

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            // The share result goes to shareCallback whatever its code.
            shareCallback.onResult(resultCode);
        } else if (requestCode == NoteNavigator.REQUEST_SELECT_NOTEBOOK) {
            if (resultCode == RESULT_OK && data != null) {
                // Unlocking first lets forwardToNotebooks move the notebook option to the front.
                orderLocked = false;
                ArrayList<NoteBook> noteBooks = data.getParcelableArrayListExtra("selectedNotebooks");
                forwardToNotebooks(noteBooks);
            }
        } else if (requestCode == REQUEST_CHAT || requestCode == REQUEST_CHAT_SEARCH) {
            if (resultCode == RESULT_OK) {
                // A successful chat forward moves chat to the front and closes the screen with
                // RESULT_OK; any other result leaves the screen open.
                moveOptionToFront(chatLabel);
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == REQUEST_GROUP_EDITOR || requestCode == REQUEST_NOTEBOOK_EDITOR) {
            // An editor succeeded when it returned RESULT_OK without an error extra; its optional
            // success text is shown before the screen closes.
            if (resultCode == RESULT_OK && (data == null || data.getStringExtra("error") == null)) {
                if (data != null && data.getStringExtra("success") != null) {
                    ToastUtils.showText(this, data.getStringExtra("success"));
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if onCreate got as far as a successful bind.
        if (serviceBound) {
            unbindService(cloudConnection);
        }
        super.onDestroy();
    }
}
