/*
 * Shows the phone's contacts for picking, viewing or forwarding, keeping the selection in
 * selectedPersons and returning it to the caller as the "selectedItems" extra. Arguments read in
 * onAttach fix the mode, and onActivityCreated starts the contact search. queryRegisteredUsers
 * starts a chain of callbacks: PhoneLookupTask swaps in server records, loadOrgPersons requests
 * flower data, OrgPersonLoadTask passes it to fillFlowerData, and FlowerAttachTask attaches it and
 * regroups the list. The network and attach steps share one single-thread executor. Confirming
 * either returns the selection directly or opens the chat screen through sendToChat, whose result
 * then finishes the host.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.manager.ContactSearchManager;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.MessageTask;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.widget.AttachmentSendDialog;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.task.NetworkTask2;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 系统通讯录联系人
 */
@SuppressWarnings("unused")
public class SystemContactsFragment extends BaseFragment2 implements
        View.OnClickListener, ContactsExpandableAdapter.ContactActionListener {
    /**
     * Runs the contact search in searchContacts; it is built in onAttach from the attached
     * activity, so it exists before onActivityCreated uses it.
     */
    private ContactSearchManager chatManager;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private View titleBar, searchBar;
    private TextView titleView;
    private TextView hintView;
    private Button backButton, rightButton;
    /**
     * Shared with the helper tasks and listeners, which regroup it after lookups and read its
     * person list when attaching flower data.
     */
    ContactsPersonList personList;
    private RelativeLayout footerLayout;
    View loadingView;
    ImageView loadingImage;
    /**
     * The current selection, never null after onAttach. The same object is handed to the adapter
     * and returned to callers under "selectedItems".
     */
    ArrayList<ContactPersonInfo> selectedPersons;
    private LinearLayout selectedLayout;
    /**
     * Set by the caller. TYPE_VIEW_ONLY turns selection off, TYPE_CREATE_CHAT makes the right
     * button go through sendToChat, and TYPE_FORWARD adds message bodies in sendToChat.
     */
    private int selectType;
    int selectMode;
    private boolean addGroupMember;
    /**
     * Whether persons can be selected; it stays true when no arguments are given.
     */
    boolean choiceMode = true;
    private String keywords;
    /**
     * REQUEST_SELECT pairs with result code 11 from onSelectionDone, which onActivityResult treats
     * as an updated selection rather than a finished one.
     */
    private static final int REQUEST_SELECT = 1;
    public static final int REQUEST_VALIDATE = 3;
    public static final int REQUEST_CHAT = 5;
    public static int REQUEST_FORWARD = 2046;
    /**
     * Set when the fragment is embedded in the search screen: the title and search bars are
     * hidden, and the empty-contacts hint is skipped.
     */
    private boolean fromSearch = false;
    /**
     * Set only for single-attachment forwards. The cancel and send listeners and REQUEST_FORWARD
     * results all reach the dialog through this field.
     */
    AttachmentSendDialog forwardDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        chatManager = new ContactSearchManager(activity);

        Bundle args = getArguments();
        // Without arguments every field keeps its default: selectType 0, choice mode on, no
        // keywords, and not from search.
        if (args != null) {
            String from = args.getString("from");
            selectType = args.getInt(CommonConstants.KEY_SELECT_TYPE);
            selectMode = args.getInt(CommonConstants.KEY_SELECT_MODE);
            selectedPersons = args.getParcelableArrayList("selectedItems");
            addGroupMember = "addGroupMember".equals(from);
            choiceMode = args.getBoolean("choiceModel", true);
            // View-only mode always overrides the choiceModel argument.
            if (selectType == CommonConstants.TYPE_VIEW_ONLY) {
                choiceMode = false;
            }
            fromSearch = args.getBoolean("isFromSearch");
            keywords = args.getString("keywords");
        }
        // Guarantees a non-null list when the arguments lack the key or are missing entirely.
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<ContactPersonInfo>();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // The search bar is inflated separately because initViews may attach it to the list as a
        // header instead of placing it in the layout.
        searchBar = inflater.inflate(R.layout.search_bar_normal, null);
        View view = inflater.inflate(R.layout.system_contacts, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search starts only once the activity exists. When hosted by the search screen, that
        // screen's back press is routed to SearchConfirmListener.
        searchContacts();
        if (getActivity() instanceof SystemContactsSearchActivity) {
            SystemContactsSearchActivity sca = (SystemContactsSearchActivity) getActivity();
            sca.setBackListener(new SearchConfirmListener(this));
        }
    }

    private void initViews(View view) {
        titleBar = findView(view, com.fanzhou.core.R.id.titleBar);
        titleView = (TextView) findView(titleBar, io.vov.vitamio.R.id.tvTitle);
        titleView.setText("手机联系人");
        backButton = (Button) findView(titleBar, com.fanzhou.core.R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        rightButton = (Button) findView(titleBar, com.fanzhou.core.R.id.btnRight);
        // Inside the search screen, the host's own right button replaces the title bar one, so the
        // count text and clicks go there.
        if (getActivity() instanceof SystemContactsSearchActivity) {
            SystemContactsSearchActivity sca = (SystemContactsSearchActivity) getActivity();
            rightButton = sca.getRightButton();
        }
        // The button is made visible only in choice mode; otherwise it keeps the visibility the
        // layout gives it.
        if (choiceMode) {
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(this);

        View btnDone = findView(titleBar, com.fanzhou.core.R.id.btnDone);
        btnDone.setVisibility(View.GONE);

        searchBar.setOnClickListener(this);

        personList = (ContactsPersonList) findView(view, R.id.listView);
        // The search bar header is added only outside search mode.
        if (fromSearch) {
            titleBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            personList.addHeaderView(searchBar);
        }

        ContactPersonAdapter adapter = new
                ContactPersonAdapter(getActivity());
        // The adapter gets the same selection list, choice mode and select type, and it reports
        // person actions back to this fragment.
        adapter.setSelectable(choiceMode);
        adapter.setSelectedPersons(selectedPersons);
        adapter.setDisplayMode(selectType);
        adapter.setActionListener(this);
        personList.setAdapter(adapter);
        personList.setOnSelectedItemUpdateListener(
                new SelectionUpdateListener(this));

        // 加载
        loadingView = findView(view, io.vov.vitamio.R.id.pbWait);
        loadingImage = (ImageView) findView(view, R.id.ivLoad);
        loadingImage.setOnClickListener(this);

        // 底部显示
        selectedLayout = (LinearLayout) view.findViewById(
                R.id.llSelected);
        // 右侧字母索引
        LetterBar letterBar = (LetterBar) findView(view, R.id.vg_letter_bar);
        personList.setLetterBar(letterBar);

        personList.setOnChildClickListener(
                new ContactsChildClickListener2(this));
        personList.setOnItemLongClickListener(
                new ContactsItemLongClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Search bar: opens the search screen with the fragment's own arguments plus the selection
        // and its size. Writing into getArguments() also changes the fragment's own arguments
        // bundle.
        if (v.equals(searchBar)) {
            Intent intent = new Intent(getActivity(),
                    SystemContactsSearchActivity.class);
            Bundle bundleArgs = getArguments();
            if (bundleArgs == null) {
                bundleArgs = new Bundle();
            }
            bundleArgs.putBoolean("choiceModel", choiceMode);
            bundleArgs.putParcelableArrayList("selectedItems", selectedPersons);
            bundleArgs.putInt("selCount", selectedPersons.size());
            intent.putExtras(bundleArgs);
            getActivity().startActivityForResult(intent, REQUEST_SELECT);
        } else if (v.equals(backButton)) {
            getActivity().onBackPressed();
        } else if (v.equals(rightButton)) {
            if (selectType == CommonConstants.TYPE_CREATE_CHAT) {
                confirmSelection();
            } else if (!selectedPersons.isEmpty()) {
                Intent reData = new Intent();
                reData.putParcelableArrayListExtra(
                        "selectedItems", selectedPersons);
                getActivity().setResult(Activity.RESULT_OK, reData);
                getActivity().finish();
            }
        }
    }

    /**
     * Finishes with result code 11, which onActivityResult under REQUEST_SELECT treats as a
     * selection to copy back rather than a final answer.
     */
    public void onSelectionDone() {
        Intent reData = new Intent();
        reData.putParcelableArrayListExtra("selectedItems", selectedPersons);
        getActivity().setResult(11, reData);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the count on return, since another screen may have changed the selection.
        refreshSelectedCount();
    }

    /**
     * Example: with choice mode on and 3 persons selected, the right button reads "确定(3)". Outside
     * choice mode the text is left unchanged.
     */
    final void refreshSelectedCount() {
        if (choiceMode && selectedPersons != null) {
            int selCount = selectedPersons.size();
            rightButton.setText("确定(" + selCount + ")");
        }
    }

    // 检索通讯录中的联系人
    private void searchContacts() {
        // keywords is null when the arguments did not carry it, and it is passed to the search as
        // is.
        PersonListTask listTask = new PersonListTask(this);
        chatManager.search(keywords, listTask);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_SELECT: code 11 copies the returned list into selectedPersons and refreshes.
        // RESULT_OK passes the search screen's data straight through to this host and finishes it.
        if (requestCode == REQUEST_SELECT) {
            if (resultCode == 11 && data != null) {
                ArrayList<ContactPersonInfo> list =
                        data.getParcelableArrayListExtra("selectedItems");
                if (list != null) {
                    // Clearing and then adding keeps selectedPersons as the same object, so every
                    // holder of that reference sees the new contents. The received list is emptied
                    // only after the copy.
                    selectedPersons.clear();
                    selectedPersons.addAll(list);
                    list.clear();
                }
                personList.getExpandableListAdapter().notifyDataSetChanged();
                refreshSelectedCount();
            } else if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        } else if (requestCode == REQUEST_VALIDATE) {
            personList.getExpandableListAdapter().notifyDataSetChanged();
        } else if (requestCode == REQUEST_CHAT) {
            // Only create-chat and forward modes close after a successful chat screen; other modes
            // stay open.
            if (resultCode == Activity.RESULT_OK) {
                if (selectType == CommonConstants.TYPE_CREATE_CHAT ||
                        selectType == CommonConstants.TYPE_FORWARD) {
                    Intent reData = new Intent();
                    reData.putParcelableArrayListExtra(
                            "selectedItems", selectedPersons);
                    getActivity().setResult(Activity.RESULT_OK, reData);
                    getActivity().finish();
                }
            }
        } else if (requestCode == REQUEST_FORWARD) {
            // Forward results go to the dialog only when the pick succeeded and a dialog has been
            // created.
            if (resultCode == Activity.RESULT_OK && forwardDialog != null) {
                forwardDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPersonChecked(ContactPersonInfo person, boolean selected) {
        // The account is the phone, falling back to email when the phone is empty. Unchecking a
        // person sets removeFriend to true.
        Intent goValidateIntent = new Intent(
                getActivity(), ValidateFriendActivity.class);
        String name = person.getName();
        String account = person.getPhone();
        if (TextUtils.isEmpty(account)) {
            account = person.getEmail();
        }
        goValidateIntent.putExtra("account", account);
        goValidateIntent.putExtra("name", name);
        goValidateIntent.putExtra("removeFriend", !selected);
        goValidateIntent.putExtra("friendid", person.getUid());
        goValidateIntent.putExtra("friendPid", person.getPuid());
        getActivity().startActivityForResult(goValidateIntent, REQUEST_VALIDATE);
    }

    @Override
    public void onPersonAddClicked(ContactPersonInfo person) {

    }

    @Override
    public void onPersonRemoved(ContactPersonInfo person) {
        String tip = person.getShowName() + "还没有使用示例客户端\n快邀请你的小伙伴吧";
        // The positive button hands this person to PersonDeleteListener2, and the negative button
        // has no listener.
        ConfirmDialog cd = new ConfirmDialog(activity);
        cd.setMessage(tip).setNegativeButton("取消", null).setPositiveButton("发送", new PersonDeleteListener2(this, person))
                .show();
    }

    public void sendInvitation(ContactPersonInfo friend) {
        // Closes the person list's menu before starting the invite request; the outcome goes to
        // InviteResultTask.
        personList.dismissMenu();
        MessageTask mtask = new MessageTask();
        // 设置异步任务的一些参数
        String urlMessage = UrlBuilder.sendInviteMsgUrl(friend.getUid(), friend.getPhone(), friend.getEmail());
        mtask.setCallback(new InviteResultTask(this));
        // 执行任务
        mtask.execute(urlMessage);
    }

    @Override
    public void onPersonInfoClicked(ContactPersonInfo person) {

    }

    @Override
    public void onPersonStateChanged(ContactPersonInfo person, boolean on) {

    }

    @Override
    public void onDeptChecked(ContactsDepartmentInfo dept) {

    }

    @Override
    public void onDeptEditClicked(ContactsDepartmentInfo dept) {

    }

    @Override
    public void onDeptDeleteClicked(ContactsDepartmentInfo dept) {

    }

    @Override
    public void onDeptItemClicked(DeptItemView deptItem) {

    }

    @Override
    public void onDeptRemoved(ContactsDepartmentInfo dept) {

    }

    void forwardToPerson(final ContactPersonInfo person) {
        Bundle bundle = getArguments();
        // Nothing happens when the fragment has no arguments.
        if (bundle != null) {
            List<Attachment> attList = bundle.getParcelableArrayList("attachmentList");
            String name = person.getName();
            // Together the size checks mean exactly one attachment; none or several fall through
            // to the plain confirm dialog.
            if (attList != null && !attList.isEmpty() && attList.size() <= 1) {
                // 单附件
                forwardDialog = new AttachmentSendDialog(activity);
                forwardDialog.setTitleText("发送给 " + name);
                forwardDialog.setAttachment(attList.get(0), false);
                forwardDialog.setNegativeButton("取消", new CancelDialogListener(this));
                forwardDialog.setPositiveButton("确定", new SendDialogListener(this, person));
                forwardDialog.show();
            } else {
                final ConfirmDialog cd = new ConfirmDialog(activity);
                cd.setMessage("确定转发给：\n\n" + name);
                cd.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cd.dismiss();
                    }
                });
                cd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cd.dismiss();
                        // Confirming replaces the whole selection with this one person and sends
                        // no text or images.
                        selectedPersons.clear();
                        selectedPersons.add(person);
                        sendToChat("", null);
                    }
                });
                cd.show();
            }
        }
    }

    final void confirmSelection() {
        sendToChat("", null);
    }

    void sendToChat(String inputText, List<ImageItem> imageItems) {
        // An empty selection only shows a toast, and nothing is started.
        if (selectedPersons.isEmpty()) {
            ToastUtils.showText(getActivity(), "请选择联系人");
        } else {
            Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
            // When arguments exist, this works on the fragment's own bundle, so removing
            // "selectedItems" also drops it from getArguments(). The selection then travels inside
            // SelPersonInfo instead.
            Bundle bundleArgs = getArguments();
            if (bundleArgs == null) {
                bundleArgs = new Bundle();
            }
            bundleArgs.remove("selectedItems");
            SelPersonInfo selPersonInfo = new SelPersonInfo();
            selPersonInfo.setStaticPersonData(selectedPersons);
            bundleArgs.putParcelable("selPersonInfo", selPersonInfo);
            // 文本与图片发给聊天
            if (selectType == CommonConstants.TYPE_FORWARD) {
                // Only forward mode attaches messages. Example: text "hi" with images [an existing
                // file, a missing path] gives two bodies, text first. With no text and no usable
                // images, the key is not added at all.
                ArrayList<ChatMessageBody> attList = new ArrayList<ChatMessageBody>();
                if (!TextUtils.isEmpty(inputText)) {
                    attList.add(buildTextBody(inputText));
                }
                if (imageItems != null && !imageItems.isEmpty()) {
                    for (ImageItem imageItem : imageItems) {
                        ChatMessageBody imageBody = buildImageBody(
                                imageItem.getImagePath());
                        if (imageBody != null) {
                            attList.add(imageBody);
                        }
                    }
                }
                if (!attList.isEmpty()) {
                    bundleArgs.putParcelableArrayList("chatMessageBodyList", attList);
                }
            }
            intent.putExtras(bundleArgs);
            getActivity().startActivityForResult(intent, REQUEST_CHAT);
        }
    }

    // 处理文字转发
    private ChatMessageBody buildTextBody(String inputText) {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(inputText);
        body.setMessageBody(txtBody);
        return body;
    }

    // 处理图片转发
    private ChatMessageBody buildImageBody(String filePath) {
        // Returns null for an empty path or one that is not an existing regular file, and the
        // caller skips nulls.
        ChatMessageBody body = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isFile()) {
                body = new ChatMessageBody();
                body.setType(EMMessage.Type.IMAGE);
                ImageMessageBody imageBody = new ImageMessageBody(file);
                body.setMessageBody(imageBody);
            }
        }
        return body;
    }

    void queryRegisteredUsers(List<ContactPersonInfo> persons) {
        // An empty contact list outside search mode hides the search bar and shows a permission
        // hint. The method then continues but sends no request.
        if (!fromSearch && persons.isEmpty()) {
            searchBar.setVisibility(View.GONE);
            ToastUtils.showText(activity,
                    "请检查是否开启手机通讯录访问权限?");
        }
        String url = UrlBuilder.userStatusUrl(1);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (persons != null && !persons.isEmpty()) {
            org.json.JSONArray phones = new org.json.JSONArray();
            for (ContactPersonInfo person : persons) {
                // Every contact gets status 2 before the lookup, whether or not its phone can be
                // sent.
                person.setStatus(2);
                try {
                    if (!TextUtils.isEmpty(person.getPhone())) {
                        // Phones are sent as numbers, so a phone like 012345 is sent as 12345. One
                        // with spaces or dashes fails to parse and is left out of the request.
                        phones.put(Long.parseLong(person.getPhone()));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // No request is made when no phone parsed, so the PhoneLookupTask chain never starts
            // in that case.
            if (phones.length() != 0) {
                params.add(new BasicNameValuePair("phones",
                        phones.toString()));
                NetworkTask2<ContactPersonInfo> networkTask2 =
                        new NetworkTask2<ContactPersonInfo>(
                                activity,
                                url, params, ContactPersonInfo.class,
                                new PhoneLookupTask(this, persons));
                // Runs on the shared single-thread executor, so it starts only after earlier
                // submitted tasks finish.
                networkTask2.executeOnExecutor(executor);
            }
        }
    }

    void loadOrgPersons(List<ContactPersonInfo> persons) {
        // A null or empty list stops the chain here, so flower data is looked up only for persons
        // the server matched.
        if (persons != null && !persons.isEmpty()) {
            // A fresh list that OrgPersonLoadTask fills from the loader's response.
            List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
            ContactFlowerLoader loader = new ContactFlowerLoader(activity);
            loader.setUidsFromContacts(persons);
            loader.loadFlowers(new OrgPersonLoadTask(this, list));
        }
    }

    void fillFlowerData(List<FriendFlowerData> list) {
        // Flower data is attached to the persons the list widget currently holds, not to the list
        // passed to loadOrgPersons.
        List<ContactPersonInfo> persons = personList.getList_person();
        FlowerAttachTask faTask =
                new FlowerAttachTask(this, persons, list);
        // Uses the same single-thread executor as the lookup, so attach runs never overlap one
        // another.
        faTask.executeOnExecutor(executor);
    }

    void attachFlowerData(ContactPersonInfo p,
                                  List<FriendFlowerData> list)
            throws ConcurrentModificationException {
        // Takes the first record whose non-empty uid equals the person's uid. Example: records
        // with uids ["", "7", "7"] and person uid "7" give the count of the second record. With no
        // match the person keeps null data and is tried again on the next FlowerAttachTask run.
        for (FriendFlowerData data : list) {
            if (!TextUtils.isEmpty(data.getUid()) && data.getUid().equals(
                    p.getUid())) {

                UserFlowerData flowerCount = data.getCount();
                p.setUserFlowerData(flowerCount);
                break;
            }

        }
    }

    /**
     * Static, so every instance of this fragment shares one worker thread, and tasks run one at a
     * time in submission order.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
}
