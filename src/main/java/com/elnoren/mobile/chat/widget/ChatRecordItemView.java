/*
 * Renders one row of chat history for an Easemob message. bind() first hides every section, fills
 * the two tip labels, and then does one of two things. If the message has a "chatMessageTip"
 * attribute and the host is a ChattingActivity, it shows that tip. Otherwise it picks the incoming
 * or outgoing sub-layout, looks up that side's child views and fills them by message type. Text
 * carrying an "attachment" attribute is loaded through a shared thread pool unless it is already
 * cached. Image and voice downloads report back through the EMCallBack methods, which post refresh
 * or hide tasks to the activity's UI thread.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.ChatMessageHolder;
import com.elnoren.mobile.chat.manager.VoicePlayer;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.util.AtInfoSpans;
import com.elnoren.mobile.chat.util.AttachmentCache;
import com.elnoren.mobile.chat.util.ChatTimeFormatter;
import com.elnoren.mobile.chat.util.ImageCachePath;
import com.elnoren.mobile.chat.util.RedPacketMessages;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.text.SelectableTextHelper;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.ImageDisplayUtil;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 聊天记录的item
 */

public class ChatRecordItemView extends LinearLayout implements EMCallBack {

    /**
     * Static, so all rows share one fixed pool of 20 threads for attachment loads, and it outlives
     * any single view.
     */
    private static Executor executor = Executors.newFixedThreadPool(20);

    private Context context;
    private View fromView;
    private View toView;

    private ViewGroup contentLayout;//聊天view界面
    private ViewGroup messageLayout;
    private TextView statusText;
    private TextView timeView;
    private TextView tipView;//标签显示
    private TextView tipView2;//标签2显示
    private TextView userNameView;//用户名

    /**
     * Assigned in bindMessageViews from the side-specific layout, so it always refers to the
     * avatar of the side bound last and is null before the first bind with a message.
     */
    public ImageView iconView;//头像
    ImageView statusIcon;//消息状态图标
    ProgressBar statusProgress;//消息状态progressBar

    TextMessageView textMessageView;
    private VoiceMessageView voiceMessageView;//语音消息
    private ImageMessageView imageMessageView;//图片消息
    AttachmentMessageView attachmentMessageView;//其他附件消息
    private AttachmentMessageView courseAttachmentView;//课程分享消息
    private AttachmentMessageView packetAttachmentView;//红包消息

    /**
     * May be null; bind then shows only the tip labels and returns true.
     */
    EMMessage message;//消息

    private ChatMessageHolder item;

    /**
     * Set only when the inflating context is a ChattingActivity. While null, tips from the message
     * attribute are not rendered, and the download callbacks do nothing.
     */
    ChattingActivity chattingActivity;

    public ChatRecordItemView(Context context) {
        this(context, null);
    }

    public ChatRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // findView hides each view it finds, so after inflation the time, message area, tips and
        // both side layouts all start GONE.
        timeView = findView(this, R.id.tv_time);
        messageLayout = findView(this, R.id.ll_chat_message);
        tipView = findView(this, R.id.tv_tip);
        tipView2 = findView(this, R.id.tv_tip2);
        fromView = findView(this, R.id.view_item_from);
        toView = findView(this, R.id.view_item_to);

        if (getContext() instanceof ChattingActivity) {
            chattingActivity = (ChattingActivity) getContext();
        }
    }

    /**
     * Returns true when no message bubble is shown (null message or a tip row) and false when a
     * bubble was rendered. For example, a text message without a tip attribute returns false.
     */
    public boolean bind(ChatMessageHolder item) {
        this.item = item;
        message = item.message;
        // Rows are reused, so every section is hidden first; the later steps show only the parts
        // that belong to this item.
        fromView.setVisibility(GONE);
        toView.setVisibility(GONE);
        timeView.setVisibility(GONE);
        messageLayout.setVisibility(GONE);

        // The session id fills the first tip and the sender id the second; an empty string hides
        // the label. A tip from the message attribute later overwrites the first label.
        setTipMsg(item.sessionId);
        setTipMsg2(item.senderId);

        if (message == null) {
            return true;
        }
        String messageTip = message.getStringAttribute("chatMessageTip", null);
        // Without the activity, a message with a tip attribute falls through to the else branch
        // and is drawn as a normal bubble.
        if (!TextUtils.isEmpty(messageTip) && chattingActivity != null) {
            ChatMessageTip chatMessageTip = JsonHelper.getInstance().fromJson(messageTip, ChatMessageTip.class);
            setTipMsg(chatMessageTip);
        } else {
            messageLayout.setVisibility(VISIBLE);
            // RECEIVE uses the left-side fromView, and every other direction uses toView.
            bindMessageViews(message.direct == EMMessage.Direct.RECEIVE ? fromView : toView);
            updateMessageView();
            return false;
        }
        return true;
    }

    /**
     * Explicit tip text wins. Type 1 becomes a red-packet span and gets LinkMovementMethod so its
     * clickable spans react to taps, while any other type is parsed as HTML. With empty text,
     * createMsg builds the text, and if that is empty too the label is hidden.
     */
    public void setTipMsg(ChatMessageTip chatMessageTip) {
        String tips = chatMessageTip.getMsg();
        if (!TextUtils.isEmpty(tips)) {
            tipView.setVisibility(View.VISIBLE);
            if(chatMessageTip.getType() == 1) {
                Spannable spannableMsg = RedPacketMessages.buildRedPacketSpan(getContext(), chatMessageTip);
                tipView.setText(spannableMsg);
                tipView.setMovementMethod(LinkMovementMethod.getInstance());
            }else {
                tipView.setText(Html.fromHtml(tips));
            }
        } else {
            tips = chatMessageTip.createMsg(this.context);
            if (!TextUtils.isEmpty(tips)) {
                tipView.setText(tips);
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plain string tip; empty or null hides the first tip label.
     */
    public void setTipMsg(String tipMsg) {
        if (!TextUtils.isEmpty(tipMsg)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tipMsg);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    public void setTipMsg2(String tipMsg) {
        if (!TextUtils.isEmpty(tipMsg)) {
            tipView2.setVisibility(View.VISIBLE);
            tipView2.setText(tipMsg);
        } else {
            tipView2.setVisibility(View.GONE);
        }
    }

    /**
     * An empty URL sets the default head drawable directly; otherwise the same drawable is passed
     * to ImageDisplayUtil along with the URL.
     */
    public void setPicUrl(String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {
            ImageDisplayUtil.displayImage(getContext(), iconView, picUrl, R.drawable.ic_group_head_item);
        } else {
            iconView.setImageResource(R.drawable.ic_group_head_item);
        }
    }

    /**
     * Only has an effect after a bind with a message, because userNameView is found (and hidden)
     * in bindMessageViews. It must therefore be called after bind, or the name stays hidden.
     */
    public void setUserName(String userName) {
        if (userNameView != null) {
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(userName);
        }
    }

    /**
     * Each lookup goes through findView, which hides the child, so all type-specific views start
     * GONE and the show methods reveal just the one they use. The content layout, avatar and side
     * layout are shown again explicitly. A null itemView keeps the previous bind's fields.
     */
    private void bindMessageViews(View itemView) {
        if (itemView == null) {
            return;
        }
        statusIcon = findView(itemView, R.id.iv_status);
        statusText = findView(itemView, R.id.tv_status);

        //类型不同的view
        textMessageView = findView(itemView, R.id.v_text_message);
        imageMessageView = findView(itemView, R.id.v_image_message);
        attachmentMessageView = findView(itemView, R.id.v_attachment_message);
        courseAttachmentView = findView(itemView, R.id.v_attachment_course_message);
        packetAttachmentView = findView(itemView, R.id.v_attachment_packet_message);

        // The avatar id comes from a different R class than the other ids in this row.
        iconView = findView(itemView, com.elnoren.reader.R.id.iv_icon);
        contentLayout = findView(itemView, R.id.vg_message);
        contentLayout.setVisibility(VISIBLE);
        voiceMessageView = findView(itemView, R.id.v_voice_message);
        statusProgress = findView(itemView, R.id.pb_status);
        iconView.setVisibility(VISIBLE);

        userNameView = findView(itemView, R.id.tv_user_name);

        itemView.setVisibility(VISIBLE);
    }

    /**
     * Clears the row tag that loadAttachment sets to the pending attachment JSON, so a reused row
     * no longer carries the previous message's JSON.
     */
    private void updateMessageView() {
        setTag(null);
        if (message != null) {
            // The time line appears only when the item is marked read; it is formatted together
            // with the item's sent flag.
            if(item.hasRead) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(ChatTimeFormatter.formatTimeOfDay(message.getMsgTime(), item.hasSent));
            } else {
                timeView.setVisibility(View.GONE);
            }
            String attachmentJson = message.getStringAttribute("attachment", null);
            // Types without a case leave every bubble child hidden and only set status and avatar
            // behaviour below.
            switch (message.getType()) {
                case TXT:
                    if (TextUtils.isEmpty(attachmentJson)) {
                        showTextMessage();
                    } else {
                        // The message id is passed as the attachment cache key.
                        loadAttachment(message.getMsgId(), attachmentJson);
                    }
                    break;
                case IMAGE:
                    showImageMessage(message);
                    break;
                case FILE:
                    showFileMessage();
                    break;
                case VOICE:
                    showVoiceMessage();
                    break;
            }

            //处理icon点击
            if (message.direct == EMMessage.Direct.RECEIVE) {
                iconView.setOnClickListener(new ReceivedIconClickListener(this));

                // Read receipts are sent right away for incoming single-chat messages except
                // voice, which is acknowledged in showVoiceMessage once it has been listened to.
                // The flag is set only after the call succeeds, so a failed ack is retried on the
                // next bind.
                if (!message.isAcked && message.getChatType() != EMMessage.ChatType.GroupChat
                        && message.getType() != EMMessage.Type.VOICE) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        message.setAcked(true);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                iconView.setOnClickListener(new UserInfoClickListener(this));

                // A message still in CREATE or INPROGRESS shows the spinner only during its first
                // 60 000 ms. For example, one sent 90 s ago gives 90 000 ≥ 60 000, so its status
                // is switched to FAIL in memory and the FAIL block below renders the resend label
                // in this same pass.
                if (message.status == EMMessage.Status.INPROGRESS || message.status == EMMessage.Status.CREATE) {
                    //防止一直发送中
                    if (System.currentTimeMillis() - message.getMsgTime() < 60 * 1000) {
                        statusProgress.setVisibility(View.VISIBLE);
                    } else {
                        message.status = EMMessage.Status.FAIL;
                    }
                } else if (message.status == EMMessage.Status.SUCCESS) {
                    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        statusText.setVisibility(View.GONE);
                    } else {
                        statusText.setVisibility(View.VISIBLE);
                        // Clears the resend icon, the 12sp size and the click listener that the
                        // FAIL branch may have left on this reused view.
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        statusText.setTextSize(14);
                        statusText.setOnClickListener(null);
                        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        } else {
                            if (message.isAcked()) {
                                statusText.setText(context.getString(R.string.groupchat_read));
                                statusText.setTextColor(0xFF999999);
                            } else {
                                statusText.setText(context.getString(R.string.groupchat_unread));
                                statusText.setTextColor(0xFF0099FF);
                            }
                        }
                    }

                    statusProgress.setVisibility(View.GONE);
                }
                // A separate if rather than else-if, so a status just changed to FAIL by the
                // timeout above is drawn as failed right away.
                if (message.status == EMMessage.Status.FAIL) {
                    statusProgress.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_resend, 0, 0, 0);
                    statusText.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 2f));
                    statusText.setTextColor(0xff666666);
                    statusText.setTextSize(12);
                    statusText.setText(context.getString(R.string.groupchat_Resend));
                    statusText.setOnClickListener(new ResendClickListener(this));
                }
            }
        }
    }

    /**
     * Returns null when the id is absent. Any view found is hidden as a side effect. The unchecked
     * cast means a wrong target type fails with ClassCastException at the caller's assignment.
     */
    public <T extends View> T findView(View itemView, int id) {
        View view = ViewUtils.findView(itemView, id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return (T) view;
    }


    /**
     * Builds the smiley span first, then colours @-mentions dark grey on incoming and white on
     * outgoing bubbles. The exception from the one-argument attribute lookup is swallowed, which
     * leaves the smiley-only span.
     */
    private void showTextMessage() {
        textMessageView.setVisibility(View.VISIBLE);

        String content = ((TextMessageBody) message.getBody()).getMessage();
        Spannable span = SmileUtils.getSmiledText(getContext(), content);

        try {
            String atToInfo = message.getStringAttribute("atToInfo");
            if (!TextUtils.isEmpty(atToInfo)) {
                span = AtInfoSpans.applyAtSpans(span, atToInfo, message.direct == EMMessage.Direct.RECEIVE ? 0xFF333333 : 0xFFFFFFFF);
            }
        } catch (EaseMobException e) {
        }
        // One callback instance serves both the selection helper and the long-press menu, so both
        // act on this row.
        RecordItemMenuCallback mButtonListener = new RecordItemMenuCallback(this);
        SelectableTextHelper.bindText(getContext(), textMessageView.textView, span, mButtonListener);
        textMessageView.textView.setOnLongClickListener(new MenuLongClickListener(this, mButtonListener));
    }

    /**
     * A cache hit binds synchronously. On a miss, the row tag is set to the JSON and an
     * AttachmentLoadTask runs on the shared pool.
     */
    private void loadAttachment(String type, String attachmentJson) {
        Attachment a = AttachmentCache.getInstance().getAttachment(type);
        if (a != null) {
            bindAttachment(a);
        } else {
            setTag(attachmentJson);
            new AttachmentLoadTask(this, attachmentJson, type).executeOnExecutor(executor, new Void[0]);
        }
    }

    /**
     * 绑定附件消息
     */
    void bindAttachment(Attachment attachment) {
        // Type 15 goes to the course view, 19 to the packet view, and every other type to the
        // generic attachment view.
        AttachmentMessageView messageView = null;
        if (attachment.getAttachmentType() == 15) {
            messageView = courseAttachmentView;
        } else if (attachment.getAttachmentType() == 19) {
            messageView = packetAttachmentView;
        } else {
            messageView = attachmentMessageView;
        }
        messageView.setVisibility(View.VISIBLE);
        messageView.setAttachment(attachment);
        messageView.setOnLongClickListener(new AttachmentLongClickListener2(this, attachment));
    }


    /**
     * 展示语音消息
     */
    private void showVoiceMessage() {
        // Voice bubble: tapping opens or plays the message, and a long press opens the item menu.
        voiceMessageView.setEmMessage(message);
        voiceMessageView.setVisibility(View.VISIBLE);
        voiceMessageView.setOnClickListener(new MessageOpenClickListener(this));
        voiceMessageView.setOnLongClickListener(new RecordItemLongClickListener(this));

        // Only the row whose id matches VoicePlayer.playingMsgId gets the animated drawable, so
        // rebinding during playback keeps the animation. The cast assumes those two drawables are
        // animation lists; every other row shows the static frame.
        if (VoicePlayer.playingMsgId != null && VoicePlayer.playingMsgId.equals(message.getMsgId())) {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                voiceMessageView.voiceIcon.setImageResource(R.drawable.voice_from_icon);
            } else {
                voiceMessageView.voiceIcon.setImageResource(R.drawable.voice_to_icon);
            }
            ((AnimationDrawable) voiceMessageView.voiceIcon.getDrawable()).start();
        } else {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                voiceMessageView.voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            } else {
                voiceMessageView.voiceIcon.setImageResource(R.drawable.chatto_voice_playing_f3);
            }
        }

        if (message.direct == EMMessage.Direct.RECEIVE) {
            // Once listened to, the unplayed marker is hidden and the deferred read receipt is
            // sent; setAcked runs only after success.
            if (message.isListened()) {
                // 隐藏自己未播放这条语音消息的标志
                statusIcon.setVisibility(View.INVISIBLE);
                if (!message.isAcked()) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        message.setAcked(true);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                statusIcon.setVisibility(View.VISIBLE);
            }
            // 接收的消息
            System.err.println("it is receive msg");
            // While an incoming voice file is still downloading, this row registers as the
            // download callback so onSuccess or onError can update it.
            if (message.status == EMMessage.Status.INPROGRESS) {
                statusProgress.setVisibility(View.VISIBLE);
                System.err.println("!!!! back receive");
                ((FileMessageBody) message.getBody()).setDownloadCallback(this);
            } else {
                statusProgress.setVisibility(View.GONE);
            }
        } else {
            // 发送的消息
            switch (message.status) {
                case SUCCESS: // 发送成功
                    statusProgress.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    break;
                case FAIL: // 发送失败
                    statusProgress.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    break;
                case INPROGRESS: // 发送中
                    statusProgress.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 展示图片消息
     */
    private void showImageMessage(EMMessage message) {
        imageMessageView.setVisibility(VISIBLE);
        imageMessageView.setOnLongClickListener(new ChatRecordLongClickListener(this));

        ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
        // The callback is registered for every image whatever its status, so any finished download
        // refreshes the row.
        imageBody.setDownloadCallback(this);

        String remoteThumbUrl = imageBody.getThumbnailUrl();

        if (message.direct == EMMessage.Direct.RECEIVE) {//接收
            if (message.status == EMMessage.Status.INPROGRESS) {
                statusProgress.setVisibility(View.VISIBLE);
            } else {
                statusProgress.setVisibility(View.GONE);
                // A fetched image lies at the body's local path; before that, at its cache path.
                String thumbPath = imageBody.getLocalUrl() != null && new File(imageBody.getLocalUrl()).isFile()
                        ? imageBody.getLocalUrl() : ImageCachePath.getLocalPath(remoteThumbUrl);
                // The view's tag holds the path it last loaded, so rebinding the same image skips
                // a reload.
                if (!thumbPath.equals(imageMessageView.getTag())) {
                    loadImage(imageMessageView, imageBody.getThumbnailUrl(), thumbPath);
                }
            }
        } else {//发送
            // Prefers the local file only if it still exists on disk; otherwise it uses the cache
            // path derived from the remote thumbnail URL.
            String localPath = imageBody.getLocalUrl();
            if (!TextUtils.isEmpty(localPath) && !new File(localPath).isFile()) {
                // 本地文件不存在
                localPath = null;
            }
            if (TextUtils.isEmpty(localPath)) {
                // 没有本地图片时加载缩略图
                imageBody.setLocalUrl(null);
                if (!TextUtils.isEmpty(remoteThumbUrl)) {
                    localPath = ImageCachePath.getLocalPath(remoteThumbUrl);
                }
            }
            // With neither a local file nor a remote thumbnail, localPath stays empty and nothing
            // is loaded.
            if (localPath != null && !localPath.equals(imageMessageView.getTag())) {
                // 路径与已加载的不同时才加载
                loadImage(imageMessageView, remoteThumbUrl, localPath);
            }

            switch (message.status) {
                case SUCCESS: // 发送成功
                    statusProgress.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    break;
                case FAIL: // 发送失败
                    statusProgress.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    break;
                case INPROGRESS: // 发送中
                    statusIcon.setVisibility(View.GONE);
                    statusProgress.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * File messages reuse the text view and show a label plus the sender id, with no selection or
     * long-press handling.
     */
    private void showFileMessage() {
        textMessageView.setVisibility(View.VISIBLE);
        //日志分享消息
        textMessageView.textView.setText("日志文件：" + message.getFrom());
    }

    /**
     * Records the path in the tag used by the reload check and clears the field view's click
     * listener before bindMessage. Both callers ignore the returned flag.
     */
    private boolean loadImage(ImageMessageView imageMessageView, String remoteUrl, String localPath) {
        imageMessageView.setTag(localPath);
        this.imageMessageView.setOnClickListener(null);
        return imageMessageView.bindMessage(message, remoteUrl, localPath);
    }

    @Override
    public void onSuccess() {
        if(chattingActivity!=null){
            chattingActivity.runOnUiThread(new RecordItemRefreshTask(this));
        }
    }

    /**
     * Progress is not shown; only completion and failure change the row.
     */
    @Override
    public void onProgress(int progress, String status) {

    }

    @Override
    public void onError(int code, String message) {
        // 出错时在UI线程更新状态
        if(chattingActivity!=null){
            // Posts the hide task to the UI thread; the error code and text are not used.
            chattingActivity.runOnUiThread(new RecordItemHideTask(this));
        }
    }
}
