/*
 * Builds the settings header shown above a chat's details, for either a group or a single contact.
 * After construction, setGroupData or setPersonData fills the rows: a group owner gets switches
 * for silence, join verification and QR code display, while other members only see the QR row when
 * the owner has enabled it. Switch changes rewrite the group's description JSON and upload it
 * through the ConversationListManager, and SilentUpdateCallback then broadcasts the silent state
 * as a command message. No-disturb changes go to the chat options and to NotifyDisabledUtils. Taps
 * that need another screen or outside data go to the registered InfoHeaderListener, while the
 * group and person fields steer the clear-history and no-disturb paths.
 */
package com.elnoren.mobile.chat.widget;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ImInviteCodeInfo;
import com.elnoren.mobile.chat.NotifyDisabledUtils;
import com.elnoren.mobile.chat.event.GroupSilentEvent;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ConversationListManager;
import com.elnoren.mobile.chat.util.InitMessages;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.image.ImageLoader2;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ui.GroupScanInstructionsActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.fanzhou.task.NetworkTask;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.Switch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话信息显示头部
 */
public class ConversationInfoHeader extends RelativeLayout implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Supplies group titles and avatar lists and uploads description changes; init creates one per
     * header.
     */
    private ConversationListManager chatInfoHelper;

    private ContactManager contactManager;
    Context context;
    private View headerView;
    /**
     * Measured height, written once by HeightUpdater after the first layout pass; it stays 0 until
     * then.
     */
    int height;

    private RelativeLayout groupNameLayout;
    private TextView groupNameText;
    private ViewGroup addMemberLayout;
    private RelativeLayout qrCodeRow;
    private TextView qrCodeLabel;
    Switch qrCodeSwitch;
    Switch silentSwitch;
    private ViewGroup groupMemberLayout;
    private ViewGroup qrCodeLayout;
    public TextView memberCountText;
    public TextView memberLabel;
    private TextView clearRecordText;
    InfoHeaderListener infoHeaderListener;
    private RelativeLayout silentLayout;
    private View searchBar;
    private RelativeLayout noDisturbLayout;
    private Switch noDisturbSwitch;
    /**
     * Set only by setGroupData; the group-only click and switch handlers dereference it without a
     * null check.
     */
    EMGroup group;
    View qrCodeDetailView;
    private TextView qrCodeIntro;
    private ImageView groupQRCodeImage;
    public TextView qrCodeExpiryText;
    private TextView inviteCodeText;
    private TextView instructionsText;
    private TextView qrCodeInstructions;

    /**
     * Last loaded invite code. refreshInviteCode, the group card forward and the expiry picker
     * each treat null as meaning no code has loaded yet.
     */
    ImInviteCodeInfo inviteCodeInfo;

    ImageView expandArrow;
    /**
     * True while the QR detail panel is open; a tap on the QR row collapses the panel only when
     * this is true.
     */
    Boolean qrCodeExpanded = false;

    private ViewGroup rlNeedVerify;
    private TextView settingText;
    private Switch needVerifySwitch;
    private TextView actionHistoryText;
    private String currentUid;
    private EMChatOptions chatOptions;

    private boolean initialized = false;

    /**
     * Each constructor delegates to init, so the header is built the same way whether it is
     * created in code or inflated from XML.
     */
    public ConversationInfoHeader(Context context) {
        super(context);
        init(context);
    }

    public ConversationInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConversationInfoHeader(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        this.context = context;
        chatInfoHelper = new ConversationListManager(context);
        contactManager = ContactManager.getInstance(context);
        // The layout is inflated with a null root, so its own root layout params are dropped; the
        // MATCH_PARENT by WRAP_CONTENT params below replace them.
        headerView = LayoutInflater.from(context).inflate(
                R.layout.view_conversation_info_header, null);
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.addView(headerView, lParams);
        // bindViews must run after addView, because it also finds views through this header with
        // ViewUtils.findView, and that only works once headerView is attached.
        bindViews(headerView);
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new HeightUpdater(this));

        // Both values are read once here. setGroupData compares the group owner with currentUid,
        // and the no-disturb code reads and writes the lists held in chatOptions.
        currentUid = UrlBuilder.getUid(getContext());
        chatOptions = EMChatManager.getInstance().getChatOptions();
    }

    private void bindViews(View headerView) {
        searchBar = headerView.findViewById(R.id.searchBar);
        groupNameLayout = (RelativeLayout) headerView
                .findViewById(R.id.rlGroupName);
        groupNameText = (TextView) headerView.findViewById(R.id.tvGroupName);

        qrCodeRow = (RelativeLayout) headerView
                .findViewById(R.id.rlGroupQRCode);
        qrCodeLabel = (TextView) headerView.findViewById(R.id.tvLabGroupQRCode);
        qrCodeSwitch = (Switch) headerView.findViewById(R.id.cbGroupQRCode);
        qrCodeLayout = (ViewGroup) headerView.findViewById(R.id.llGroupQRCode);
        expandArrow = (ImageView) headerView.findViewById(R.id.iv2);

        addMemberLayout = (ViewGroup) headerView.findViewById(R.id.rlAddMember);

        stickSwitch = (Switch) headerView.findViewById(R.id.cbSticks);

        needVerifySwitch = (Switch) headerView.findViewById(R.id.cbNeedVerify);

        noDisturbLayout = (RelativeLayout) headerView.findViewById(R.id.rlNoDisturbing);
        noDisturbSwitch = (Switch) headerView.findViewById(R.id.cbNoDisturbing);
        clearRecordText = (TextView) headerView
                .findViewById(R.id.tvClearChatRecord);
        actionHistoryText = (TextView) headerView.findViewById(R.id.tvActionHistory);
        groupInfoLayout = (ViewGroup) headerView.findViewById(R.id.vg_group_info);
        groupMemberLayout = (ViewGroup) headerView
                .findViewById(R.id.rlGroupMember);
        rlNeedVerify = (ViewGroup) headerView.findViewById(R.id.rlNeedVerify);
        memberLabel = (TextView) headerView.findViewById(R.id.tvMemberLable);
        memberCountText = (TextView) headerView
                .findViewById(R.id.tvGroupMemberCount);

        qrCodeIntro = headerView.findViewById(R.id.tvQRCodeIntro);
        qrCodeExpiryText = headerView.findViewById(R.id.tvQRCodeExpiryDate);
        settingText = headerView.findViewById(R.id.tvSetting);
        qrCodeInstructions = headerView.findViewById(R.id.tvQRCodeInstructions);
        inviteCodeText = headerView.findViewById(R.id.tvInviteCode);
        groupQRCodeImage = headerView.findViewById(R.id.ivGroupQRCode);

        qrCodeDetailView = headerView.findViewById(R.id.vgGroupQRCodeDetail);

        instructionsText = headerView.findViewById(R.id.tvInstructions);
        // The instructions, action-history and search rows start hidden, and only setGroupData
        // reveals them, so a one-to-one conversation never shows them.
        instructionsText.setVisibility(GONE);

        noDisturbSwitch.setOnCheckedChangeListener(this);
        clearRecordText.setOnClickListener(this);

        actionHistoryText.setOnClickListener(this);
        actionHistoryText.setVisibility(GONE);

        silentLayout = ViewUtils.findView(ConversationInfoHeader.this, R.id.rlSilent);
        silentSwitch = ViewUtils.findView(ConversationInfoHeader.this, R.id.cbSilent);
        silentSwitch.setOnCheckedChangeListener(this);

        addMemberLayout.setOnClickListener(this);

        searchBar.setVisibility(GONE);
        searchBar.setOnClickListener(this);

        qrCodeInstructions.setOnClickListener(this);
        groupQRCodeImage.setOnClickListener(this);

        settingText.setOnClickListener(this);

        instructionsText.setOnClickListener(this);

        // Join verification uses a click listener instead of a checked-change listener, so the
        // setChecked call in setGroupData does not upload anything; only a user tap reaches
        // updateNeedVerify.
        needVerifySwitch.setOnClickListener(this);
    }

    private Switch stickSwitch;

    @SuppressLint("CheckResult")
    public void setGroupData(final EMGroup group) {
        // A null group leaves the header unchanged. Otherwise the group rows are shown and the
        // group is stored for the later click and switch handlers.
        if (group != null) {
            searchBar.setVisibility(VISIBLE);
            groupInfoLayout.setVisibility(VISIBLE);
            groupMemberLayout.setVisibility(VISIBLE);
            actionHistoryText.setVisibility(VISIBLE);
            this.group = group;

            // Only the owner gets a trailing arrow drawable on the name, spaced 6dp from the text.
            if (this.group.getOwner().equals(currentUid)) {
                groupNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.drawable
                                .ic_group_info_right_arrow), null);
                groupNameText.setCompoundDrawablePadding(DensityUtils.dp2px(
                        context, 6.0F));
            }

            groupNameLayout
                    .setOnClickListener(new GroupNameClickListener(this, group));

            // If the name lookup throws, the exception is printed and the name view keeps its
            // previous text.
            try {
                groupNameText.setText(ChatManager.isGroupUnnamed(group) ? "未命名"
                        : group.getGroupName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            groupMemberLayout.setOnClickListener(new MemberClickListener(this));

            // 判断是否有免打扰的群，有则选中
            List<String> nods = chatOptions.getGroupsOfNotificationDisabled();
            // The switch is on only when this group's id is in the disabled list; a null list is
            // treated as an empty one.
            if (nods != null && nods.contains(group.getGroupId()))
                noDisturbSwitch.setChecked(true);
            else
                noDisturbSwitch.setChecked(false);


            String uid = UrlBuilder.getUid(context);

            addMemberLayout.setVisibility(VISIBLE);

            instructionsText.setVisibility(VISIBLE);

            // Owner branch: the silence row, the QR switch and the expiry setting are shown, and
            // the read-only QR layout is hidden.
            if (group.getOwner().equals(uid)) {//群主
                silentLayout.setVisibility(VISIBLE);
                qrCodeSwitch.setOnCheckedChangeListener(this);
                qrCodeSwitch.setVisibility(VISIBLE);
                settingText.setVisibility(VISIBLE);
                qrCodeLayout.setVisibility(GONE);

                if (ChatManager.isSilentGroup(group)) {
                    silentSwitch.setChecked(true);
                }

                // When the group already shows its QR code, the owner's invite code is fetched
                // right away with action 1.
                if (ChatManager.isShowQRCode(group)) {
                    requestGroupQRCode(group,1);
                }

                if (ChatManager.isNeedVerify(group)) {
                    needVerifySwitch.setChecked(true);
                }
                rlNeedVerify.setVisibility(VISIBLE);

            } else {
                // Members other than the owner cannot toggle the QR code. For them the row is
                // tappable and appears only when the group description enables showQRCode.
                qrCodeRow.setOnClickListener(this);
                qrCodeSwitch.setVisibility(GONE);
                qrCodeLayout.setVisibility(VISIBLE);
                if (ChatManager.isShowQRCode(group))
                    qrCodeRow.setVisibility(VISIBLE);
                else qrCodeRow.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows a fetched invite. The image is first set to plain white so that the previous QR image
     * is not visible while the new one loads.
     */
    public void setInviteInfo(ImInviteCodeInfo info) {
        groupQRCodeImage.setImageDrawable(new ColorDrawable(Color.WHITE));

        String code2Url = info.getCode2Url();
        int size = DensityUtils.dp2px(context, 202f);
        // The "origin" token in the image URL is replaced with the pixel size of 202dp. For
        // example, if that conversion gives 404, the token becomes "404_404". An empty or null URL
        // is passed through unchanged.
        String url = !TextUtils.isEmpty(code2Url)
                ? code2Url.replace("origin", size + "_" + size) : code2Url;
        ImageLoader2.loadImage(groupQRCodeImage, url);

        String appName = "使用云阅客户端首页右上角的扫一扫";

        SpannableString spannableString = new SpannableString(appName);
        // Colors the characters at indices 2 through 6 (the end index 7 is exclusive); these
        // bounds only fit the fixed text above.
        spannableString.setSpan(new ForegroundColorSpan(0xFF0099FF), 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        qrCodeIntro.setText(spannableString);

        inviteCodeText.setText(info.getInviteCode());
        setExpireTime(info.getExpireTime());
    }

    @SuppressLint("SimpleDateFormat")
    public void setExpireTime(long expireTimeL) {
        // Formats epoch milliseconds in the device's default time zone and locale, for example as
        // "yyyy-MM-dd HH:mm" with minute precision.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String expireTime = dateFormat.format(new Date(expireTimeL));

        qrCodeExpiryText.setText(expireTime);
    }



    /**
     * Collects up to four avatar URLs from members that have a local contact entry, builds the
     * invite-code URL with the given action, and fetches it asynchronously; GroupQRCodeCallback
     * handles the result.
     */
    private void requestGroupQRCode(EMGroup group,int action) {

        List<String> uids = group.getMembers();
        List<String> urls = new ArrayList<>();
        for (String uid : uids) {
            ContactPersonInfo personInfo = contactManager.getContactPersonInfo(uid);

            // Members without a contact entry are skipped rather than counted. For members A to E
            // where B is unknown, the avatars of A, C, D and E are used.
            if (personInfo == null) continue;
            urls.add(personInfo.getPic());

            if (urls.size() == 4) break;
        }

        String groupName = chatInfoHelper.getGroupTitle(group);
        String url = UrlBuilder.getGroupInviteCodeUrl(group.getGroupId(), groupName, urls,action);
        new NetworkTask<>(context, url,
                ImInviteCodeInfo.class, new GroupQRCodeCallback(this)).execute();
    }

    /**
     * Does nothing until an invite code has loaded. Otherwise it requests an update of the current
     * code, passing the fixed value 1000L, and hands the response to InviteCodeCallback.
     */
    private void refreshInviteCode() {
        if (inviteCodeInfo != null) {
            String url = UrlBuilder.getUpdateInviteCodeUrl(group.getGroupId(),
                    inviteCodeInfo.getInviteCode(),1000L);
            new NetworkTask<>(context, url, ImInviteCodeInfo.class, new InviteCodeCallback(this)).execute();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setPersonData(ContactPersonInfo personInfo) {
        if (personInfo != null) {
            groupInfoLayout.setVisibility(GONE);
            person = personInfo;
            List<String> nods = chatOptions.getUsersOfNotificationDisabled();
            if (nods != null && nods.contains(personInfo.getUid()))
                noDisturbSwitch.setChecked(true);
            else
                noDisturbSwitch.setChecked(false);

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view identity. The group-only branches use the group field, which is set
        // only by setGroupData.
        if (v == clearRecordText) {
            confirmClearChat();
        } else if (v == searchBar) {
            if (infoHeaderListener != null)
                infoHeaderListener.onSearchBarClick();
        } else if (v == qrCodeInstructions) {
            Intent intent = new Intent(context, GroupScanInstructionsActivity.class);
            context.startActivity(intent);
        } else if (v == qrCodeRow) {
            // When the panel is open, the tap resets the arrow, clears the flag and hides the
            // details. When it is closed, the tap fetches the invite code again with action 1.
            if (qrCodeExpanded) {
                expandArrow.setBackgroundResource(com.fanzhou.core.R.drawable.right_arrow);
                qrCodeExpanded = !qrCodeExpanded;
                qrCodeDetailView.setVisibility(GONE);
            } else requestGroupQRCode(group,1);
        } else if (v == groupQRCodeImage) {
            if (infoHeaderListener != null)
                infoHeaderListener.onOtherAction();
        } else if (v == addMemberLayout) {
            if (infoHeaderListener != null)
                infoHeaderListener.onAddMemberClick();
        } else if (v == settingText) {
            // Today's date is formatted and parsed back, which drops the time of day. If today is
            // day D, the earliest date that can be picked is D plus 90 days and the latest is D
            // plus one year, and the dialog opens on the earliest.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            String date = df.format(new Date());

            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy/MM/dd");

            DateTime minTime = DateTime.parse(date, dateTimeFormatter).plusDays(90);
            DateTime maxTime = DateTime.parse(date, dateTimeFormatter).plusYears(1).toDateTime();

            // DatePickerDialog 的月份从 0 开始，Joda 的从 1 开始
            DatePickerDialog dialog = new DatePickerDialog(context, R.style.CXDatePickerDialog, new ExpiryDateListener(), minTime.getYear(), minTime.getMonthOfYear() - 1, minTime.getDayOfMonth());
            dialog.getDatePicker().setCalendarViewShown(false);
            dialog.getDatePicker().setMinDate(minTime.getMillis());
            dialog.getDatePicker().setMaxDate(maxTime.getMillis());

            dialog.show();
        } else if (v == actionHistoryText) {
            Intent intent = new Intent(context, WebAppViewerActivity.class);
            WebViewerParams params = new WebViewerParams();
            // Opens the group's activity history in the in-app web viewer, using the group id and
            // the fixed value 3 in the URL.
            params.setUrl(UrlBuilder.getGroupActivityHistoryUrl(group.getGroupId(), 3));
            params.setUseClientTool(1);
            params.setTitle("活动历史");
            intent.putExtra("webViewerParams", params);
            context.startActivity(intent);
        }else if (v == instructionsText) {
            AttChatGroup chatGroup = new AttChatGroup();
            chatGroup.setGroupId(group.getGroupId());
            chatGroup.setGroupName(chatInfoHelper.getGroupTitle(group));

            // The card goes without an invite code when none has loaded.
            chatGroup.setInviteCode(inviteCodeInfo == null ? null : inviteCodeInfo.getInviteCode());
            // Avatars come from the ConversationListManager, with an empty set passed as the
            // second argument. The raw cast hands the returned list straight to the card.
            chatGroup.setListPic((ArrayList) chatInfoHelper.getGroupAvatars(group, new HashSet<String>()));

            SourceData sourceData = new SourceData();
            sourceData.setSourceType(23);
            sourceData.setAttChatGroup(chatGroup);
            // Sends the group card into the forwarding flow with source type 23.
            ForwardHelper.forward(context,sourceData);
        } else if (v == needVerifySwitch) {
            updateNeedVerify();
        }
    }

    /**
     * Asks for confirmation first. ClearChatListener handles the OK button, and Cancel only
     * dismisses the dialog.
     */
    private void confirmClearChat() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("确认要清空？").setPositiveButton(com.elnoren.reader.R.string.ok_button,
                new ClearChatListener(this)).setNegativeButton(io.vov.vitamio.R.string.cancel, null);
        dialog.show();
    }

    final void clearChatRecord() {
        String conversationId = null;
        // A group takes precedence over a person. With neither set, or with an empty id, nothing
        // is cleared.
        if (group != null) {
            conversationId = group.getGroupId();
        } else if (person != null) {
            conversationId = person.getUid();
        }

        if (!TextUtils.isEmpty(conversationId)) {
            EMConversation conversation = EMChatManager.getInstance()
                    .getConversation(conversationId);
            if (conversation != null) {
                if (group != null) {
                    // The old last message time is kept, or the current time if the conversation
                    // was already empty, so that the imported initial message carries that time.
                    EMMessage lastMessage = conversation.getLastMessage();
                    long lastMessageTime = System.currentTimeMillis();
                    if (lastMessage != null)
                        lastMessageTime = lastMessage.getMsgTime();

                    EMChatManager.getInstance().clearConversation(
                            conversationId);
                    // 清空后导入一条初始消息，沿用原最后一条消息的时间
                    EMMessage initMessage = InitMessages.createInitMessage();
                    initMessage.setMsgTime(lastMessageTime);
                    // The initial message is sent from the current user to the group id, so the
                    // cleared conversation still holds exactly one message.
                    initMessage.setFrom(UrlBuilder.getUid(context));
                    initMessage.setTo(conversationId);
                    EMChatManager.getInstance().importMessage(initMessage, true);
                } else
                    EMChatManager.getInstance().clearConversation(
                            conversationId);
            }
        }
        // This toast appears even when no conversation id or no conversation was found.
        ToastUtils.showToast(getContext(), "聊天记录已清空");
    }

    /**
     * Reads the group description as JSON and applies the silent switch. If the description is
     * empty or invalid, it starts from an empty object, so only valid existing keys are preserved.
     */
    private void updateSilentMode() {
        String groupDescribe = group.getDescription();
        JSONObject descJSON = null;
        if (!TextUtils.isEmpty(groupDescribe)) {
            try {
                descJSON = new JSONObject(groupDescribe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (descJSON == null)
            descJSON = new JSONObject();

        try {
            // Turning silence on uploads silent=1 immediately and posts a GroupSilentEvent.
            // Turning it off goes through a confirmation instead of uploading here.
            if (silentSwitch.isChecked()) {
                descJSON.put("silent", 1);
                updateGroupDescription(group.getGroupId(), descJSON);
                EventBus.getDefault().post(new GroupSilentEvent(group.getGroupId(), silentSwitch.isChecked()));
            } else {
                confirmUnmute(descJSON);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    boolean silentUpdated;

    private void confirmUnmute(JSONObject descJSON) {
        // Reset to false each time the unmute confirmation opens.
        silentUpdated = false;
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setOnDismissListener(new DismissListener(this));
        // The prepared JSON is handed to SilentModeDialogListener for the OK button, while the
        // dismiss and cancel listeners receive only this header.
        confirmDialog.setMessage("确认取消禁言？")
                .setPositiveButton(com.elnoren.reader.R.string.ok_button,
                        new SilentModeDialogListener(this, descJSON))
                .setNegativeButton(io.vov.vitamio.R.string.cancel, new EmptyDialogClickListener(this))
                .show();

    }

    private void updateNeedVerify() {
        // Returns early when the stored flag already matches the switch, so a tap that leaves the
        // value unchanged uploads nothing.
        if (ChatManager.isNeedVerify(group) == needVerifySwitch.isChecked())
            return;

        String groupDescribe = group.getDescription();
        JSONObject descJSON = null;
        if (!TextUtils.isEmpty(groupDescribe)) {
            try {
                descJSON = new JSONObject(groupDescribe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (descJSON == null)
            descJSON = new JSONObject();

        try {
            if (needVerifySwitch.isChecked()) {
                // The description is written back in full, with needVerify set to 1 or 0 and any
                // other valid keys kept.
                descJSON.put("needVerify", 1);
            } else {
                descJSON.put("needVerify", 0);
            }

            updateGroupDescription(group.getGroupId(), descJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void updateShowQRCode() {
        // Same guard as updateNeedVerify, comparing the stored showQRCode flag with the QR switch.
        if (ChatManager.isShowQRCode(group) == qrCodeSwitch.isChecked())
            return;

        String groupDescribe = group.getDescription();
        JSONObject descJSON = null;
        if (!TextUtils.isEmpty(groupDescribe)) {
            try {
                descJSON = new JSONObject(groupDescribe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (descJSON == null)
            descJSON = new JSONObject();

        try {
            if (qrCodeSwitch.isChecked()) {
                descJSON.put("showQRCode", 1);
            } else {
                descJSON.put("showQRCode", 0);
            }

            updateGroupDescription(group.getGroupId(), descJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    void updateGroupDescription(String groupId, JSONObject descJSON) {
        chatInfoHelper.uploadCourseInfo(groupId, descJSON,
                new SilentUpdateCallback(this, groupId));
    }

    /**
     * Sends a group CMD message with the action "silentTalk", addressed to the group id, with an
     * integer silent attribute. The null callback means the send result is not observed.
     */
    void sendSilentCmd(String groupId, int silent) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
        CmdMessageBody body = new CmdMessageBody("silentTalk");
        cmdMsg.addBody(body);
        cmdMsg.setReceipt(groupId);
        cmdMsg.setAttribute("silent", silent);
        EMChatManager.getInstance().sendMessage(cmdMsg, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The no-disturb switch edits the group list when a group is set and the user list
        // otherwise. An id is added only if it is absent, so the list holds no duplicates and a
        // single remove clears it.
        if (buttonView == noDisturbSwitch) {
            if (group != null) {
                List<String> groupIds = chatOptions
                        .getGroupsOfNotificationDisabled();
                if (groupIds == null) {
                    groupIds = new ArrayList<String>();
                }


                if (noDisturbSwitch.isChecked()) {
                    if (!groupIds.contains(group.getGroupId()))
                        groupIds.add(group.getGroupId());
                } else {
                    groupIds.remove(group.getGroupId());
                }
                // The list is written both to the live chat options and through
                // NotifyDisabledUtils.
                chatOptions.setGroupsOfNotificationDisabled(groupIds);
                NotifyDisabledUtils.setDisabledGroups(getContext(), groupIds);
            } else if (person != null) {
                List<String> uids = chatOptions.getUsersOfNotificationDisabled();
                if (uids == null) {
                    uids = new ArrayList<String>();
                }
                if (noDisturbSwitch.isChecked()) {
                    if (!uids.contains(person.getUid()))
                        uids.add(person.getUid());
                } else {
                    uids.remove(person.getUid());
                }

                chatOptions.setUsersOfNotificationDisabled(uids);
                NotifyDisabledUtils.setDisabledUsers(getContext(), uids);
            }
        } else if (buttonView == silentSwitch) {
            updateSilentMode();
        } else if (buttonView == qrCodeSwitch) {
            // Turning the QR code on fetches the invite with action 0. Turning it off hides the
            // details and requests an invite-code update.
            if (qrCodeSwitch.isChecked()) {
                requestGroupQRCode(group,0);
            }else{
                qrCodeDetailView.setVisibility(GONE);
                refreshInviteCode();
            }
            // Runs after either branch; its guard skips the upload when the stored flag already
            // matches the switch.
            updateShowQRCode();
        }
    }

    public void setGroupInfoHeaderListener(InfoHeaderListener infoHeaderListener) {
        this.infoHeaderListener = infoHeaderListener;

    }

    /**
     * Callbacks for actions the header cannot complete itself. Every call site in this document
     * checks for a null listener before calling one.
     */
    public interface InfoHeaderListener {
        void onGroupNameClick(EMGroup group);
        void onClearAllClick();
        void onOtherAction();
        void onMembersClick();
        void onStateChanged(boolean selected);
        void onEditModeAdd();
        void onHeaderRefresh();
        void onSearchBarClick();
        void onAddMemberClick();

        /**
         * Receives the current invite code and the chosen expiry in epoch milliseconds, as
         * computed by ExpiryDateListener.
         */
        void onInviteExpiryChanged(String inviteCode, long expireTime);

    }

    /**
     * Set by setPersonData. clearChatRecord and the no-disturb switch fall back to it when no
     * group is set.
     */
    private ContactPersonInfo person;
    private ViewGroup groupInfoLayout;

    /**
     * Turns the picked date into an expiry time and passes it to the listener; the header's own
     * expiry text is not updated here.
     */
    private class ExpiryDateListener implements DatePickerDialog.OnDateSetListener {
        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            // Because Calendar is lenient by default, hour 24 rolls over to midnight at the start
            // of the next day, so picking day D gives the very end of D.
            calendar.set(year, month, dayOfMonth, 24, 0, 0);

            if (infoHeaderListener != null && inviteCodeInfo != null) {
                // Skipped until an invite code has loaded.
                infoHeaderListener.onInviteExpiryChanged(inviteCodeInfo.getInviteCode(),calendar.getTimeInMillis());
            }
        }
    }
}
