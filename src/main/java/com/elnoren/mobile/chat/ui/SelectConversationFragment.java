/*
 * Lets the user pick conversations, then either returns the picks to the calling activity or, in
 * forward mode, confirms and sends the bodies, attachments, text or images from the fragment
 * arguments. onAttach reads the arguments and builds the selection list and adapter, onCreateView
 * inflates the views and onActivityCreated binds them, so that order matters. Row taps go through
 * onConversationPicked or onItemSelected into toggleSelection, which keeps selectedConversations
 * and the confirm label in step; confirmSelection finishes or opens a send dialog whose listeners
 * call the send methods. Conversation loads run on a single-thread executor, and EventBus change
 * events reach refreshConversations through RefreshHandler2.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.event.ConversationsChangedEvent;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.manager.ConversationListManager;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.widget.LoadListView;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.elnoren.mobile.widget.AttachmentSendDialog;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.ImageItem;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 列表选择
 */
public class SelectConversationFragment extends BaseFragment2 implements ConversationAdapter.ConversationActionListener {

    /**
     * 页大小
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 刷新消息
     */
    private final static int MSG_REFRESH = 1;

    /**
     * 最多可选数量
     */
    private final static int MAX_SELECTION = 30;

    /**
     * 请求码：选择联系人
     */
    private final static int REQUEST_SELECT_CONTACT = 0x38;

    /**
     * 请求码
     */
    final static int REQUEST_FOLDER_SELECT = 0x39;

    /**
     * 联系人Loader ID
     */
    private static final int LOADER_CONTACTS = 79;

    /**
     * 后台Executor
     */
    private static Executor BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 发送对话框的请求码
     */
    public static int REQUEST_WIDGET_RESULT = 2046;

    /**
     * 刷新Handler
     */
    private Handler refreshHandler;

    /**
     * 会话列表
     */
    protected List<ConversationInfo> conversations;

    /**
     * 管理器
     */
    protected ConversationListManager chatManager;

    /**
     * Dialog built by the latest showSendDialog call; the attachment listeners read its text and
     * images after a click, and onActivityResult passes REQUEST_WIDGET_RESULT results to it.
     */
    public AttachmentSendDialog sendDialog;

    /**
     * 标题栏
     */
    private TitleBarView titleBar;

    /**
     * Wrapper whose inner list view holds the adapter, the search footer and the paging state; its
     * loading text is shown at the start of each send method.
     */
    LoadListView listView;

    /**
     * Keyword from the "kw" argument; when non-empty the title bar is hidden, no search bar or
     * create-chat click is set, the confirm label goes to the search activity's right button, and
     * forward mode adds the contact-search footer.
     */
    String searchKeyword;
    /**
     * 适配器
     */
    ConversationCheckAdapter adapter;
    /**
     * 已选会话
     */
    ArrayList<ConversationInfo> selectedConversations;
    /**
     * 右侧按钮
     */
    private Button confirmButton;

    /**
     * Inflated in onCreateView so initViews can find the create-chat view inside it before
     * onActivityCreated binds a click to it.
     */
    private View headerView;

    private View createChatView;

    /**
     * 联系人管理
     */
    ContactManager contactManager;
    /**
     * 选择模式：转发 群聊
     */
    private int pickMode;

    /**
     * Footer offering a contact search; added by setupSearchFooter in forward search mode and
     * removed again when startLoadMore switches to paged loading.
     */
    private View footerView;

    private TextView searchEmptyText;
    /**
     * Loader管理
     */
    private LoaderManager loaderManager;

    /**
     * Server-reported total of matching contacts, compared with loadedPersons.size() to decide
     * whether another page exists.
     */
    private int totalCount;

    /**
     * 是否转发模式
     */
    int sendMode = 0;
    /**
     * 标记是否加载中
     */
    boolean isLoadingMore = false;
    /**
     * 已加载联系人
     */
    List<ContactPersonInfo> loadedPersons = new ArrayList<ContactPersonInfo>();

    /**
     * 选择模式
     */
    boolean isChoiceMode = true;

    /**
     * 是否有刷新挂起
     */
    boolean isRefreshPending = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loaderManager = getLoaderManager();
        conversations = new ArrayList<ConversationInfo>();
        selectedConversations = new ArrayList<ConversationInfo>();
        adapter = new ConversationCheckAdapter(this.activity, conversations);
        chatManager = new ConversationListManager(this.activity);
        contactManager = ContactManager.getInstance(this.activity);

        Bundle args = getArguments();
        if (args != null) {
            searchKeyword = args.getString("kw");
            // callers that forward give the mode as their target (TYPE_FORWARD)
            pickMode = args.getInt(CommonConstants.KEY_PICK_MODE, args.getInt(CommonConstants.KEY_TARGET));
            // Defaults to true, so without the key rows are checkable and the confirm button shows
            // a count; refreshChoiceState writes the value back into the arguments.
            isChoiceMode = args.getBoolean("choiceModel", true);
            // A selection passed in by the caller under "selectedItems" replaces the empty list,
            // so checks made on an earlier screen survive.
            ArrayList<ConversationInfo> selected = args.getParcelableArrayList("selectedItems");
            if (selected != null) {
                selectedConversations = selected;
            }
        }
        // Runs after the possible swap above, so the adapter and the fragment share the same
        // selection list object.
        adapter.setSelectedConversations(selectedConversations);
        // Created here on the main thread, so its messages, and the refreshConversations calls
        // they trigger, run on that thread's looper.
        refreshHandler = new RefreshHandler2(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Footer and header are inflated with no parent before initViews, which looks up the
        // create-chat view inside the header.
        View rootView = inflater.inflate(R.layout.layout_common_list_page, null);
        footerView = inflater.inflate(R.layout.item_footer_conversation_search, null);
        searchEmptyText = (TextView) footerView.findViewById(R.id.tv_search_result_none);
        headerView = inflater.inflate(R.layout.header_select_chat, null);
        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化
     */
    private void initViews(View rootView) {
        titleBar = (TitleBarView) rootView.findViewById(R.id.v_title_bar);
        listView = (LoadListView) rootView.findViewById(R.id.v_load_list);
        createChatView = headerView.findViewById(R.id.v_create_new_chat);
        // The title bar's right button is made visible first; in search mode inside a
        // BaseSearchActivity the field is then pointed at the activity's own right button, so
        // later labels and the click listener land there instead.
        confirmButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        confirmButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(searchKeyword) && activity instanceof BaseSearchActivity) {
            confirmButton = ((BaseSearchActivity) activity).getRightButton();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the no-data state before the first load.
        listView.showNoData(false, null);

        // Only the unsearched list gets a search bar and a create-chat click; a search page hides
        // the title bar instead.
        if (TextUtils.isEmpty(searchKeyword)) {
            listView.addSearchBar();
            createChatView.setOnClickListener(new CreateChatClickListener(this));
            listView.searchBarView.setOnClickListener(new SearchClickListener(this));
        } else {
            titleBar.setVisibility(View.GONE);
        }

        // sendMode 0 marks forwarding and is what lets setupSearchFooter add the contact footer;
        // group picking and any other mode both use 1 with the group title.
        if (pickMode == CommonConstants.PICK_MODE_FORWARD) {
            sendMode = 0;
            titleBar.titleText.setText("转发");
        } else if (pickMode == CommonConstants.PICK_MODE_GROUP) {
            sendMode = 1;
            titleBar.titleText.setText("选择群聊");
        } else {
            sendMode = 1;
            titleBar.titleText.setText("选择群聊");
        }
        adapter.setCheckable(isChoiceMode);
        titleBar.leftButton.setVisibility(View.VISIBLE);
        listView.getListView().setAdapter(adapter);

        listView.getListView().setOnItemClickListener(new ConversationItemClickListener(this));
        // Also starts the first conversation load through refreshConversations.
        setupSearchFooter();
        // Paging stays off until startLoadMore turns it on for contact search.
        listView.getListView().setHasMoreData(false);
        listView.hideLoading();
        // Bound after initViews may have redirected confirmButton, so in search mode the search
        // activity's button gets the click.
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        adapter.setActionListener(this);
        // Sets the confirm label and checkboxes from isChoiceMode now that confirmButton and the
        // adapter are bound.
        refreshChoiceState();
    }

    void onConversationPicked(ConversationInfo info) {
        // 21: 会话文件夹
        if (info.getType() == 21) {
            // A folder row opens FolderSelectActivity with a copy of the arguments plus the folder
            // cache, the selection count and the current selection; its result returns through
            // REQUEST_FOLDER_SELECT in onActivityResult. A folder row without a cache does
            // nothing.
            ConversationFolderManager.FolderCache c = (ConversationFolderManager.FolderCache) info.getTagObj();
            if (c != null) {
                Intent intent = new Intent(activity, FolderSelectActivity.class);
                Bundle args = getArguments();
                if (args == null) {
                    args = new Bundle();
                } else {
                    // Copying keeps this fragment's own arguments intact, so removing "kw" for the
                    // folder screen does not clear the keyword here.
                    args = new Bundle(args);
                }
                args.remove("kw");
                args.putParcelable("folderCache", c);
                args.putInt("selCount", selectedConversations.size());
                args.putParcelableArrayList("selectedItems", selectedConversations);
                intent.putExtras(args);
                launchForResult(intent, REQUEST_FOLDER_SELECT);
            }
        } else {
            // In forward choice mode the first tap, with nothing selected, sends at once:
            // toggleSelection adds the row and selectSingleAndSend resets the selection to just
            // it, e.g. empty then tap A gives [A] and the send dialog. With something already
            // selected, taps only toggle. Without choice mode each forward tap sends to that row;
            // other modes only toggle.
            if (pickMode == CommonConstants.PICK_MODE_FORWARD) {
                if (isChoiceMode) {
                    if (selectedConversations.size() == 0) {
                        toggleSelection(info);
                        selectSingleAndSend(info);
                    } else {
                        toggleSelection(info);
                    }
                } else {
                    selectSingleAndSend(info);
                }
            } else {
                toggleSelection(info);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so change events posted while the fragment
        // is stopped do not reach onLoadPersonFinished.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新按钮
     */
    final void refreshChoiceState() {
        // Outside choice mode the button reads "批量" instead of a count.
        if (!isChoiceMode) {
            confirmButton.setText("批量");
        } else {
            updateConfirmText();
        }
        // The mode is stored back into the arguments, creating them if absent, so the copies
        // passed to FolderSelectActivity and SelPersonActivity carry it and a recreated fragment
        // reads it in onAttach.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putBoolean("choiceModel", isChoiceMode);

        adapter.setCheckable(isChoiceMode);
        // Rows are redrawn so their checkboxes match the new mode.
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onLoadPersonFinished(ConversationsChangedEvent event) {
        // Removing a queued refresh before sending one collapses change events that arrive before
        // the handler runs into a single refreshConversations call.
        refreshHandler.removeMessages(MSG_REFRESH);
        refreshHandler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * 加载会话；转发搜索时添加搜索联系人的底部入口
     */
    private void setupSearchFooter() {
        refreshConversations();
        // Only forward mode with a search keyword gets the footer; load-more stays off until
        // startLoadMore enables it.
        if (sendMode == 0 && !TextUtils.isEmpty(searchKeyword)) {
            listView.getListView().setLoadMoreEnabled(false);
            listView.getListView().addFooterView(footerView);
            footerView.setOnClickListener(new SearchFooterClickListener(this));
        }
    }

    /**
     * 刷新会话列表，有挂起的刷新时延迟执行
     */
    public void refreshConversations() {
        // While a refresh is pending the load is put off by 500 ms through the handler, replacing
        // any queued retry; the retry calls this method again and rechecks the flag. Otherwise a
        // LoadConversationsTask runs on the single-thread executor, so loads queue behind each
        // other instead of overlapping.
        if (isRefreshPending) {
            refreshHandler.removeMessages(MSG_REFRESH);
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
        } else {
            new LoadConversationsTask(this).executeOnExecutor(BACKGROUND_EXECUTOR);
        }
    }

    List<ConversationInfo> filterPrivateChats(List<ConversationInfo> datas) {
        // Builds a new list of the type-1 entries, leaving the input unchanged; an empty input
        // gives an empty list.
        List<ConversationInfo> results = new ArrayList<ConversationInfo>();
        for (ConversationInfo info : datas) {
            if (info.getType() == 1) {
                results.add(info);
            }
        }
        return results;
    }

    boolean containsConversation(List<ConversationInfo> datas, String targetId) {
        // An empty or null target id counts as contained and returns true. Otherwise only entries
        // of type 1, 16 or 8 are compared by id, so a matching id on any other type still gives
        // false.
        if (!TextUtils.isEmpty(targetId)) {
            for (ConversationInfo info : datas) {
                if (info.getType() == 1 || info.getType() == 16 || info.getType() == 8) {
                    if (targetId.equals(info.getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 创建聊天
     */
    public void openPersonPicker() {
        // The copy of the arguments is switched to person picking in forward request mode, with an
        // empty SelPersonInfo preselection and its own title.
        Intent intent = new Intent(activity, SelPersonActivity.class);
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        } else {
            args = new Bundle(args);
        }
        args.putInt(CommonConstants.KEY_PICK_MODE, CommonConstants.PICK_MODE_PERSON);
        args.putInt(CommonConstants.KEY_REQUEST_MODE, CommonConstants.PICK_MODE_FORWARD);
        args.putParcelable("selectedItems", new SelPersonInfo());
        args.putString("title", "选择联系人");
        intent.putExtras(args);
        // Started from the activity, so the result is delivered to the activity with the raw
        // REQUEST_SELECT_CONTACT code; the matching branch in onActivityResult runs only if the
        // activity passes it on.
        getActivity().startActivityForResult(intent, REQUEST_SELECT_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed contact pick closes this screen with RESULT_OK and no data.
        if (requestCode == REQUEST_SELECT_CONTACT && resultCode == Activity.RESULT_OK) {
            activity.setResult(resultCode);
            activity.finish();
        } else if (requestCode == REQUEST_FOLDER_SELECT) {
            // A confirmed folder pick passes the folder screen's data straight through to this
            // screen's caller.
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode, data);
                activity.finish();
            } else {
                if (data != null) {
                    ArrayList<ConversationInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
                    if (selectedItems != null) {
                        // A cancelled folder pick still returns its edited selection; it is copied
                        // into the existing list with clear and addAll so the adapter, which holds
                        // the same list object, sees the change.
                        selectedConversations.clear();
                        selectedConversations.addAll(selectedItems);
                        updateSelectionView();
                    }
                }
            }
        } else if (requestCode == REQUEST_WIDGET_RESULT && resultCode == Activity.RESULT_OK) {
            // Send-dialog widget results are forwarded only on RESULT_OK and only while a dialog
            // exists.
            if (sendDialog != null) {
                sendDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void runPersonTask(List<ContactPersonInfo> persons) {
        new SavePersonsTask(this, persons).executeOnExecutor(BACKGROUND_EXECUTOR);
    }

    private void addAndFinish(ConversationInfo info) {
        selectedConversations.add(info);
        Intent intent = new Intent();
        intent.putExtra("selectedItems", selectedConversations);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void finishWithSelection() {
        // Returns the whole selection under "selectedItems" and closes the screen;
        // confirmSelection calls it outside forward mode.
        Intent intent = new Intent();
        intent.putExtra("selectedItems", selectedConversations);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void showForwardConfirm() {
        Bundle args = getArguments();

        List<Attachment> attachments = args.getParcelableArrayList("attachmentList");
        if (attachments != null && !attachments.isEmpty() && attachments.size() <= 1) {
            sendDialog = new AttachmentSendDialog(activity);
            sendDialog.setTitle("发送");
            sendDialog.setAttachment(attachments.get(0), false);
            sendDialog.setCancelButton("取消", new AttachmentCancelListener(this));
            sendDialog.setConfirmButton("确定", new AttachmentSendListener(this));
            sendDialog.show();
        } else {
            final ConfirmDialog confirm = new ConfirmDialog(activity);
            confirm.setMessage("确定转发？");
            confirm.setNegativeButton("取消", new ForwardCancelListener(this, confirm));
            confirm.setConfirmButton("确定", new ForwardConfirmListener2(this, confirm));
            confirm.show();
        }
    }

    /**
     * 选择并发送
     */
    private void selectSingleAndSend(ConversationInfo info) {
        // Replaces any earlier picks with just this row before opening the send dialog, so its
        // title and recipients name that one conversation.
        if (selectedConversations == null) {
            selectedConversations = new ArrayList<ConversationInfo>();
        }
        selectedConversations.clear();
        selectedConversations.add(info);
        showSendDialog();
    }

    /**
     * 展示发送
     */
    private void showSendDialog() {
        // The dialog is chosen from the arguments: a "MessageBody" of IMAGE or TXT type gets an
        // AttachmentSendDialog previewing it, any other body type shows nothing, exactly one
        // attachment gets an attachment preview, and anything else gets a plain ConfirmDialog.
        // Without arguments nothing is shown.
        if (selectedConversations != null) {
            Bundle args = getArguments();
            if (args != null) {
                List<Attachment> attachments = args.getParcelableArrayList("attachmentList");
                ChatMessageBody body = args.getParcelable("MessageBody");
                if (body != null) {
                    if (body.getType() == EMMessage.Type.IMAGE) {
                        sendDialog = new AttachmentSendDialog(activity);
                        // The title names the recipient when exactly one conversation is selected,
                        // e.g. "发送给 " followed by its title; with several it is just "发送".
                        if (selectedConversations.size() == 1) {
                            sendDialog.setTitle("发送给 " + selectedConversations.get(0).getTitle());
                        } else {
                            sendDialog.setTitle("发送");
                        }
                        ImageMessageBody imje = (ImageMessageBody) body.getMessageBody();
                        sendDialog.setImageUrl(imje.getLocalUrl());
                        sendDialog.setCancelButton("取消", new ImageSendCancelListener(this));
                        sendDialog.setConfirmButton("确定", new ImageSendConfirmListener(this, body));
                        sendDialog.show();
                    } else if (body.getType() == EMMessage.Type.TXT) {
                        sendDialog = new AttachmentSendDialog(activity);
                        if (selectedConversations.size() == 1) {
                            sendDialog.setTitle("发送给 " + selectedConversations.get(0).getTitle());
                        } else {
                            sendDialog.setTitle("发送");
                        }
                        TextMessageBody txje = (TextMessageBody) body.getMessageBody();
                        sendDialog.setText(txje.getMessage());
                        sendDialog.setCancelButton("取消", new TextSendCancelListener(this));
                        sendDialog.setConfirmButton("确定", new TextSendConfirmListener(this, body));
                        sendDialog.show();
                    }
                } else if (attachments != null && !attachments.isEmpty() && attachments.size() <= 1) {
                    sendDialog = new AttachmentSendDialog(activity);
                    if (selectedConversations.size() == 1) {
                        sendDialog.setTitle("发送给 " + selectedConversations.get(0).getTitle());
                    } else {
                        sendDialog.setTitle("发送");
                    }
                    sendDialog.setAttachment(attachments.get(0), false);
                    sendDialog.setCancelButton("取消", new AttachmentCancelClickListener(this));
                    sendDialog.setConfirmButton("确定", new AttachmentConfirmClickListener(this));
                    sendDialog.show();
                } else {
                    // Reached with no body and zero or several attachments, e.g. when only
                    // "chatMessageBodyList" is being forwarded.
                    final ConfirmDialog confirm = new ConfirmDialog(activity);

                    if (selectedConversations.size() == 1) {
                        ConversationInfo conv = selectedConversations.get(0);
                        String toUser = conv.getTitle();
                        // 2: 群聊
                        if (conv.getType() == 2) {
                            // Group recipients get a member count from EMGroupManager, e.g. title
                            // "Team" with 5 affiliations becomes "Team(5人)"; an unknown group or a
                            // count of 0 gives "(群聊)".
                            EMGroup grp = EMGroupManager.getInstance().getGroup(conv.getId());
                            if (grp != null && grp.getAffiliationsCount() > 0) {
                                toUser += "(" + grp.getAffiliationsCount() + "人)";
                            } else {
                                toUser += "(群聊)";
                            }
                        }
                        confirm.setMessage("确定转发给：\n\n" + toUser);
                    } else {
                        // Several recipients are not listed; the prompt only says "发送".
                        confirm.setMessage("发送");
                    }
                    confirm.setNegativeButton("取消", new SelectCancelListener(this, confirm));
                    confirm.setConfirmButton("确定", new SelectConfirmListener(this, confirm));
                    confirm.show();
                }
            }
        }
    }

    /**
     * 转发消息、附件
     */
    void forwardMessagesAndAttachments(List<ConversationInfo> conversationInfos) {
        // The two argument lists are sent independently, each with its own ConversationManager and
        // a completion task bound to this fragment and the target list, so both go out when both
        // are present and nothing is sent when neither is.
        listView.showLoadingText("请稍等...");
        Bundle args = getArguments();
        if (args != null) {
            List<ChatMessageBody> bodies = args.getParcelableArrayList("chatMessageBodyList");
            if (bodies != null && !bodies.isEmpty()) {
                ConversationManager manager = new ConversationManager(activity);
                manager.addConversations(conversationInfos);
                manager.sendMessages(bodies, new SendChatMessagesTask(this, conversationInfos));
            }

            List<Attachment> attachments = args.getParcelableArrayList("attachmentList");
            if (attachments != null && !attachments.isEmpty()) {
                ConversationManager manager = new ConversationManager(activity);
                manager.addConversations(conversationInfos);
                manager.sendAttachments(attachments, new SendAttachmentsTask(this, conversationInfos));
            }
        }
    }

    /**
     * 发送附件以及文字、图片
     */
    void sendTextAndImages(List<ConversationInfo> conversationInfos, String txt, List<ImageItem> imageItems) {
        // Typed text becomes a TXT body and each picked image an IMAGE body, with paths that are
        // not files dropped; e.g. "hi" plus two images, one missing on disk, gives two bodies.
        // They are sent together with the argument attachments, and only when that attachment list
        // is non-empty.
        listView.showLoadingText("请稍等...");
        Bundle args = getArguments();
        if (args != null) {
            List<Attachment> attachments = args.getParcelableArrayList("attachmentList");
            List<ChatMessageBody> bodies = new ArrayList<ChatMessageBody>();

            if (!TextUtils.isEmpty(txt)) {
                bodies.add(buildTextBody(txt));
            }

            if (imageItems != null && !imageItems.isEmpty()) {
                for (ImageItem item : imageItems) {
                    ChatMessageBody body = buildImageBody(item.getImagePath());
                    if (body != null) {
                        bodies.add(body);
                    }
                }
            }

            if (attachments != null && !attachments.isEmpty()) {
                ConversationManager manager = new ConversationManager(activity);
                manager.addConversations(conversationInfos);
                manager.sendAttachmentsAndMessages(attachments, bodies, new SendImagesTask(this, conversationInfos));
            }
        }
    }

    void sendBodyAndImages(List<ConversationInfo> conversationInfos, String txt, ChatMessageBody sharedBody, List<ImageItem> imageItems) {
        // Bodies go out in a fixed order: the shared body first, then the typed text, then the
        // images; the list is passed to sendMessages even if it ends up empty.
        listView.showLoadingText("请稍等...");
        Bundle args = getArguments();
        if (args != null) {
            List<ChatMessageBody> bodies = new ArrayList<ChatMessageBody>();
            if (sharedBody != null) {
                bodies.add(sharedBody);
            }
            if (!TextUtils.isEmpty(txt)) {
                bodies.add(buildTextBody(txt));
            }
            if (imageItems != null && !imageItems.isEmpty()) {
                for (ImageItem item : imageItems) {
                    ChatMessageBody body = buildImageBody(item.getImagePath());
                    if (body != null) {
                        bodies.add(body);
                    }
                }
            }
            ConversationManager manager = new ConversationManager(activity);
            manager.addConversations(conversationInfos);
            manager.sendMessages(bodies, new SendBodyTask(this, conversationInfos));
        }
    }

    /**
     * 发送消息以及文字、图片
     */
    private void shareBodyAndImages(List<ConversationInfo> conversationInfos, String txt, ChatMessageBody sharedBody, List<ImageItem> imageItems) {
        listView.showLoadingText("请稍等...");
        Bundle args = getArguments();
        if (args != null) {
            List<ChatMessageBody> bodies = new ArrayList<ChatMessageBody>();
            if (sharedBody != null) {
                bodies.add(sharedBody);
            }
            if (!TextUtils.isEmpty(txt)) {
                bodies.add(buildTextBody(txt));
            }
            if (imageItems != null && !imageItems.isEmpty()) {
                for (ImageItem item : imageItems) {
                    ChatMessageBody body = buildImageBody(item.getImagePath());
                    if (body != null) {
                        bodies.add(body);
                    }
                }
            }
            ConversationManager manager = new ConversationManager(activity);
            manager.addConversations(conversationInfos);
            manager.sendMessages(bodies, new SendBodyImagesTask(this, conversationInfos));
        }
    }

    private ChatMessageBody buildTextBody(String txt) {
        // Wraps the text in a TXT-typed body for the send methods above.
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        body.setMessageBody(new TextMessageBody(txt));
        return body;
    }

    /**
     * 路径不是文件时返回 null
     */
    private ChatMessageBody buildImageBody(String path) {
        // An empty path also gives null; the loops above skip null results, so a missing image is
        // dropped without notice.
        ChatMessageBody body = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                body = new ChatMessageBody();
                body.setType(EMMessage.Type.IMAGE);
                body.setMessageBody(new ImageMessageBody(file));
            }
        }
        return body;
    }

    private void forwardToSingle(ConversationInfo conversationInfo) {
        List<ConversationInfo> list = new ArrayList<ConversationInfo>();
        list.add(conversationInfo);
        forwardMessagesAndAttachments(list);
    }

    private void forwardSingleBody(ConversationInfo conversationInfo, String txt, ChatMessageBody sharedBody, List<ImageItem> imageItems) {
        List<ConversationInfo> list = new ArrayList<ConversationInfo>();
        list.add(conversationInfo);
        shareBodyAndImages(list, txt, sharedBody, imageItems);
    }

    private void forwardSingleImages(ConversationInfo conversationInfo, String txt, List<ImageItem> imageItems) {
        List<ConversationInfo> list = new ArrayList<ConversationInfo>();
        list.add(conversationInfo);
        sendTextAndImages(list, txt, imageItems);
    }

    /**
     * 已选则取消，未选则加入（最多 MAX_SELECTION 个）
     */
    private void toggleSelection(ConversationInfo info) {
        // Rows are matched by id, not by object, and only the first match is removed; an unmatched
        // row is added unless MAX_SELECTION is reached, e.g. with 30 picked a new row only shows a
        // toast while tapping a picked row still removes it.
        boolean found = false;
        for (int i = 0; i < selectedConversations.size(); i++) {
            if (selectedConversations.get(i).getId().equals(info.getId())) {
                selectedConversations.remove(i);
                found = true;
                break;
            }
        }
        if (!found) {
            if (selectedConversations.size() == MAX_SELECTION) {
                ToastUtils.show(activity, "目前最多只支持" + MAX_SELECTION + "个选项哦");
            } else {
                selectedConversations.add(info);
            }
        }
        // Runs on every path, including the refused add, so the list view and the count stay
        // current.
        updateSelectionView();
    }

    public void confirmSelection() {
        // Does nothing with an empty selection. Outside forward mode the selection is returned to
        // the caller; in forward mode the send dialog is built for the whole selection.
        if (!selectedConversations.isEmpty()) {
            if (pickMode != CommonConstants.PICK_MODE_FORWARD) {
                finishWithSelection();
            } else {
                showSendDialog();
            }
        }
    }

    public void updateSelectionView() {
        listView.updateEmptyState(adapter);
        updateConfirmText();
    }

    public void updateConfirmText() {
        // Only choice mode shows a count, e.g. three picks give "确定（3）"; otherwise the "批量" label
        // set by refreshChoiceState is left alone.
        if (isChoiceMode) {
            confirmButton.setText("确定（" + selectedConversations.size() + "）");
        }
    }

    /**
     * 按关键字分页加载联系人
     */
    void loadContacts() {
        // initLoader reuses an existing loader with the same id, so the old one is destroyed first
        // to make the new page URL take effect.
        loaderManager.destroyLoader(LOADER_CONTACTS);

        // The 1-based page follows from how many contacts are already held: 0 gives page 1, 20
        // gives page 2, and a partial 25 also gives page 2.
        int page = loadedPersons.size() / PAGE_SIZE + 1;
        String url = UrlBuilder.searchUserWithCntUrl(searchKeyword, page, PAGE_SIZE);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loaderManager.initLoader(LOADER_CONTACTS, args, new ContactLoaderCallbacks());
    }

    /**
     * Conversation actions this picker does not use are left empty; of these callbacks only
     * onItemSelected acts, by toggling the row.
     */
    @Override
    public void onDeleteClick(ConversationInfo conversation) {

    }

    @Override
    public void onAvatarClick(ConversationInfo conversation) {

    }

    @Override
    public void onEditClick(ConversationInfo conversation) {

    }

    @Override
    public void onPinClick(ConversationInfo conversation) {

    }

    @Override
    public void onTopToggle(ConversationInfo conversation, boolean isTop) {

    }

    @Override
    public void onDragEnd(ConversationInfo conversation) {

    }

    @Override
    public void onItemSelected(ConversationInfo conversation) {
        toggleSelection(conversation);
    }

    @Override
    public void onFolderClick(ConversationFolder folder) {

    }

    private void appendPersons(List<ContactPersonInfo> persons) {
        // Appending grows loadedPersons, which loadContacts uses to compute the next page; each
        // contact is also given type 11.
        loadedPersons.addAll(persons);
        for (ContactPersonInfo info : persons) {
            info.setType(11);
        }
    }

    void startLoadMore() {
        // Sets the loading flag, requests the next contact page, then swaps the search footer for
        // the list's own paging with LoadMoreListener as its next-page hook.
        isLoadingMore = true;
        loadContacts();

        listView.getListView().removeFooterView(footerView);
        listView.getListView().setLoadMoreEnabled(true);
        listView.showNoData(true, null);

        listView.getListView().setLoadNextPageListener(new LoadMoreListener(this));
    }

    private final class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks<TDataList<ContactPersonInfo>> {
        @Override
        public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id, Bundle args) {
            // Only LOADER_CONTACTS gets a loader, built from the args that carry the "apiUrl" set
            // in loadContacts.
            if (id == LOADER_CONTACTS) {
                return new DataListLoader<ContactPersonInfo>(activity, args, ContactPersonInfo.class, false);
            } else {
                return null;
            }
        }

        public void onContactsLoaded(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> dataList) {
            // The loader is destroyed as soon as data arrives, so the next loadContacts starts
            // clean. State changes only when getResult() is 1: the total is stored, the page
            // appended, conversations reloaded, and more data is flagged while loaded < total,
            // e.g. 40 of 45 keeps paging and 45 of 45 stops it.
            loaderManager.destroyLoader(LOADER_CONTACTS);
            if (dataList.getResult() == 1) {
                totalCount = dataList.getData().getAllCount();
                appendPersons(dataList.getData().getList());
                refreshConversations();
                if (loadedPersons.size() >= totalCount) {
                    listView.getListView().setHasMoreData(false);
                } else {
                    listView.getListView().setHasMoreData(true);
                }
            }
        }

        @Override
        public void onLoadFinished(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> ret) {
            // Delegates so the result handling lives in one named method.
            onContactsLoaded(loader, ret);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<ContactPersonInfo>> loader) {

        }
    }
}
