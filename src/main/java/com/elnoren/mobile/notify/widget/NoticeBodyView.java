/*
 * Shows one notice: its title, sender, read counts, content with links, images, attachments and
 * praise line. init inflates the layout, binds the child views and registers a one-shot height
 * listener. setData then fills every part from a NoticeInfo. Taps and long presses go through
 * onClick and small listener classes that keep a back-reference to this view and call its
 * package-private methods. Those listeners also share fields such as notice, imageUrls2 and
 * ignoreNextClick. The two popups tint their target view gray, and a dismiss listener restores it.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.AttCourseInfo;
import com.elnoren.mobile.chat.util.ChatDateUtils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.group.ui.TopicView;
import com.elnoren.mobile.text.TextLinkHelper;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.core.util.ViewUtils;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名:NoticeBodyView
 * @描述:消息主体视图
 */
public class NoticeBodyView extends TopicView {

    /**
     * Set in init and used to inflate views, read resources, reach the clipboard and start
     * activities; PraiseClickListener also reads it.
     */
    Context context;
    TextView titleView2;
    private TextView senderNameView, senderTimeView;
    private TextView readerCountView, readerNamesView;
    private View loadAllView2;
    private LinearLayout imageLayout2;
    private ViewGroup attachmentsContainer;
    TextView contentView5;
    /**
     * Rebuilt by setImages in the same order as the image rows, so an ImageClickListener index
     * points at the URL of its own thumbnail.
     */
    ArrayList<String> imageUrls2;
    private DisplayOptions imageOptions2;
    private UserInfo currentUser2;
    private LayoutInflater inflater2;
    private Handler handler2;
    private View bodyView;
    private View readerCountContainer;
    private ImageDisplaySize avatarSize;
    /**
     * Receives reader-count, content and reply taps. It is separate from the inherited listener
     * field that showMoreMenu and copyContent notify.
     */
    NoticeBodyListener listener2;
    /**
     * The last value passed to setData. While it is null, both popups return without showing.
     */
    NoticeInfo notice;
    /**
     * Written once by NoticeHeightListener after the first global layout pass.
     */
    int height;
    private TextView editView;
    // set when a link inside the content was clicked, so the following view click is ignored
    boolean ignoreNextClick = false;

    /**
     * When non-empty, bindAttachments uses it to fill in missing course info, so it must be set
     * before setData to have any effect.
     */
    private String clazzId;

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    private int from;

    public void setFrom(int from) {
        this.from = from;
    }

    public NoticeBodyView(Context context) {
        super(context);
    }

    public NoticeBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        handler2 = new Handler();
        currentUser2 = LoginManager.getInstance(context).getCurrentUser();
        this.context = context;
        inflater2 = LayoutInflater.from(context);
        // The layout is inflated with a null root, so the layout params are given explicitly when
        // it is added.
        bodyView = inflater2.inflate(R.layout.view_notify_body, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(bodyView, layoutParams);

        int imageWidth = context.getResources().getInteger(R.integer.avatar_width);
        int imageHeight = context.getResources().getInteger(R.integer.avatar_height);
        avatarSize = new ImageDisplaySize(imageWidth, imageHeight);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha, which
        // halves decoded bitmap memory.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        imageOptions2 = new DisplayOptions.DisplayOptionsBuilder()
                .cacheInMemory(true).cacheOnDisk(false).decodingOptions(decodeOptions).build();

        bindViews(bodyView);

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
                new NoticeHeightListener(this)
        );
    }

    private void bindViews(View view) {
        // Web and email URLs in the title become tappable through LinkMovementMethod. A plain tap
        // on the title still reaches onClick.
        titleView2 = view.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView2.setOnClickListener(this);
        titleView2.setOnLongClickListener(new TitleLongClickListener(this));
        titleView2.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        titleView2.setMovementMethod(LinkMovementMethod.getInstance());

        contentView5 = view.findViewById(com.fanzhou.core.R.id.tvContent);
        contentView5.setOnClickListener(this);

        senderNameView = view.findViewById(R.id.tv_sender_name);
        senderTimeView = view.findViewById(R.id.tv_sender_time);
        readerCountContainer = view.findViewById(R.id.vg_reader_count);
        readerCountView = view.findViewById(R.id.tv_reader_count);
        readerNamesView = view.findViewById(R.id.tv_reader_names);
        editView = view.findViewById(R.id.tv_edit);
        // Looked up from this view rather than from the inflated body view.
        attachmentsContainer = (ViewGroup) ViewUtils.findView(this, R.id.view_attachments);
        editView.setOnClickListener(this);

        imageLayout2 = view.findViewById(R.id.llImage);
        imageLayout2.setOnLongClickListener(new ImageLongClickListener(this));


        praisePanel = view.findViewById(R.id.rlPraiseUser);
        praiseUsersText = view.findViewById(R.id.tvPraiseUser);

        contentView5.setOnLongClickListener(new ContentLongClickListener(this));
        readerCountContainer.setOnClickListener(this);

        replyOrderButton = (Button) view.findViewById(R.id.btnReplyOrder);
        replyOrderButton.setOnClickListener(new ReplyClickListener(this));

        loadAllView2 = view.findViewById(R.id.viewLoadAll);
        loadAllView2.setOnClickListener(new LoadAllClickListener(this));

    }

    @Override
    public void setLoadAllVisibility(int visibility) {
        if (loadAllView2 != null) {
            loadAllView2.setVisibility(visibility);
        }
    }

    /**
     * Tells the inherited listener first, then builds a popup with Copy, plus Withdraw for the
     * user's own notices. The content is tinted gray until the popup is dismissed.
     */
    final void showMoreMenu() {
        if (listener != null) {
            listener.onBeforeAction();
        }
        if (notice == null) {
            return;
        }
        contentView5.setBackgroundColor(Color.parseColor("#FF999999"));

        View view = inflater2.inflate(R.layout.pw_toolbar_2, null);
        final PopupWindow window = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new ContentMenuDismissListener(this));


        Button copyBtn = (Button) view.findViewById(R.id.btn);
        copyBtn.setText("复制");
        copyBtn.setOnClickListener(new ContentCopyClickListener(this, window));

        // Withdraw appears only when three things hold: the creator is the current user, the
        // status is not 1, and the source type is below 3000. For example, creator id 42 becomes
        // the string "42", which matches a current-user id of "42".
        if (currentUser2.getId().equals("" + notice.getCreaterId())
                && notice.getStatus() != 1
                && notice.getSourceType() < 3000) {
            view.findViewById(R.id.deliverline).setVisibility(View.VISIBLE);
            Button deleteBtn = (Button) view.findViewById(R.id.btn1);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setText("撤回");
            deleteBtn.setOnClickListener(new WithdrawClickListener(this, window));
        }

        // The popup has not been laid out yet, so it is measured unconstrained to get its natural
        // width and height for positioning.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        Rect rect = new Rect();
        // If the content is visible, the popup sits above the content's on-screen rect. If only
        // images are visible, it drops from contentView5, centered on the screen and raised by its
        // own height. If neither is visible, rect stays empty, so y becomes minus the height and
        // is clamped.
        if (contentView5.getVisibility() == View.VISIBLE) {
            contentView5.getGlobalVisibleRect(rect);
        } else if (imageLayout2.getVisibility() == View.VISIBLE) {
            window.showAsDropDown(contentView5, DensityUtils.getScreenWidth(context) / 2 - width / 2, -height);
            PopupManager.getInstance().addWindow(window);
            return;
        }
        // For example, a content top of 500px with a popup height of 120 gives y = 380. A top of
        // 100 gives -20, which is raised to 30dp (90px at density 3).
        int y = rect.top - height;
        int minY = DensityUtils.dp2px(getContext(), 30);
        window.showAtLocation(this, Gravity.TOP, 0, y >= minY ? y : minY);
        PopupManager.getInstance().addWindow(window);
    }

    /**
     * Same placement scheme as showMoreMenu, but anchored on the title and offering only Copy. It
     * does nothing when the displayed title text is empty.
     */
    final void copyContent() {
        if (listener != null) {
            listener.onBeforeAction();
        }
        if (notice == null || StringUtils.isEmpty(titleView2.getText().toString())) {
            return;
        }
        titleView2.setBackgroundColor(Color.parseColor("#FF999999"));

        View view = inflater2.inflate(R.layout.pw_toolbar_1, null);
        LinearLayout llItems = (LinearLayout) view.findViewById(R.id.llItems);
        final PopupWindow window = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new ToolbarDismissListener(this));

        Button copyBtn = (Button) view.findViewById(R.id.btn);
        copyBtn.setText("复制");
        copyBtn.setOnClickListener(new CopyClickListener(this, window));

        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        Rect rect = new Rect();
        // If the title is hidden, rect stays empty and the y position falls back to the 30dp
        // minimum.
        if (titleView2.getVisibility() == View.VISIBLE) {
            titleView2.getGlobalVisibleRect(rect);
        }
        int y = rect.top - height;
        int minY = DensityUtils.dp2px(getContext(), 30);
        window.showAtLocation(this, Gravity.TOP, 0, y >= minY ? y : minY);
        PopupManager.getInstance().addWindow(window);
    }

    /**
     * Copies the displayed title text to the clipboard; an empty result is replaced by "".
     */
    final void openRewardList() {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = titleView2.getText().toString();
        if (StringUtils.isEmpty(content)) {
            content = "";
        }
        clip.setText(content);
    }

    /**
     * Copies the displayed content text, including any link text, to the clipboard.
     */
    final void openReward() {

        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = contentView5.getText().toString();
        clip.setText(content);
    }

    /**
     * A null notice is stored, but no views are changed, so they keep showing the previous notice.
     */
    public void setData(NoticeInfo notice) {
        this.notice = notice;
        if (notice != null) {
            if (StringUtils.isEmpty(notice.getTitle())) {
                // An empty title shows a default string. TitleLongClickListener checks the
                // notice's own title, so it offers no copy in that case.
                titleView2.setText(getResources().getString(com.elnoren.fanya.aphone.R.string.message_notice));
            } else {
                titleView2.setText(notice.getTitle());
            }
            if (("" + notice.getCreaterId()).equals(currentUser2.getId())) {
                if (notice.getSourceType() < 3000) {
                    editView.setVisibility(View.VISIBLE);
                }
            }
            // Status -1 shows only the read count, for example "3". Status 0 shows read/all, for
            // example "3/10". Any other status leaves the earlier text in place.
            if (notice.getStatus() == -1) {
                readerCountView.setText("" + notice.getCount_read());
            } else if (notice.getStatus() == 0) {
                readerCountView.setText(notice.getCount_read() + "/" + notice.getCount_all());
            }
            readerNamesView.setText(notice.getToNameStr());
            senderNameView.setText(notice.getCreaterName());
            senderNameView.setOnClickListener(new CreatorClickListener(this, notice));
            senderTimeView.setText(ChatDateUtils.formatTime(notice.getInsertTime()));

            if (StringUtils.isEmpty(notice.getContent())) {
                contentView5.setVisibility(View.GONE);
            } else {
                // Each \r becomes \n, so "\r\n" turns into two line breaks. The result is written
                // back into the notice, so later reads see the normalized text.
                String content = notice.getContent().replaceAll("\r", "\n");
                notice.setContent(content);

                SpannableString sp = new SpannableString(content);
                int type = notice.getSourceType();
                // The purse span is added before TextLinkHelper applies links, so the link pass
                // gets the spannable that already carries it.
                if (type == 3007) {//钱包消息
                    highlightMyPurse(content, sp);
                }

                TextLinkHelper.setTextWithLinks(getContext(), contentView5, sp, new ContentLinkCallback(this));

                contentView5.setVisibility(View.VISIBLE);
            }

            setImages(notice.getImgs());

            bindAttachments();
            setPraiseUsers(notice);
        }
    }


    /**
     * The URL list is replaced rather than cleared. Image listeners read the field when tapped, so
     * they always see the newest list.
     */
    private void setImages(List<TopicImage> images) {
        imageUrls2 = new ArrayList<>();
        imageLayout2.removeAllViews();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                TopicImage img = images.get(i);
                View imageView = inflater2.inflate(R.layout.topic_image, null);
                imageLayout2.addView(imageView);
                ImageView ivImage = (ImageView) imageView.findViewById(R.id.ivImage);
                // A thumbnail is resized to its own dimensions only when its height is positive;
                // otherwise the layout's size stays.
                if (img.getLitHeight() > 0) {
                    ViewGroup.LayoutParams params = ivImage.getLayoutParams();
                    params.width = img.getLitWidth();
                    params.height = img.getLitHeight();
                    ivImage.setLayoutParams(params);
                }
                imageUrls2.add(img.getImgUrl());
                loadImage(i, ivImage, img.getLitimg());
            }
        }
        if (images == null || images.isEmpty()) {
            imageLayout2.setVisibility(View.GONE);
        } else {
            imageLayout2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only the first occurrence of the purse string gets the span; if the string is absent,
     * nothing is added.
     */
    private void highlightMyPurse(String text, SpannableString sp) {
        String mypurse = context.getString(R.string.setting_myPurse);
        int x = text.indexOf(mypurse);
        if (x != -1) {
            sp.setSpan(new MyPurseSpan(this), x, x + mypurse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A null attachment list leaves the container untouched. A non-null list clears the container
     * and rebuilds it.
     */
    private void bindAttachments() {
        List<Attachment> attachments = notice.getList_attachment();
        if (attachments != null) {
            attachmentsContainer.removeAllViews();
            for (Attachment attach : attachments) {
                attachmentsContainer.addView(forwardAttachment(attach));
                // Each attachment view is added first. Only then, when a class id is set, is
                // course info filled in for a course attachment that lacks one; existing course
                // info is kept.
                if (!TextUtils.isEmpty(this.clazzId)) {
                    AttChatCourse attChatCourse = attach.getAtt_chat_course();
                    if (attChatCourse != null) {
                        if (attChatCourse.getCourseInfo() == null) {
                            AttCourseInfo attCourseInfo = new AttCourseInfo();
                            attCourseInfo.classid = this.clazzId;
                            attChatCourse.setCourseInfo(attCourseInfo);
                        }
                    }
                }
            }
        }
    }

    private AttachmentItemView forwardAttachment(Attachment attach) {
        AttachmentItemView attachmentView = new AttachmentItemView(context);
        // The delete icon is hidden, since attachments here are shown read-only.
        attachmentView.deleteIcon.setVisibility(View.GONE);
        attachmentView.bind(attach, true);

        return attachmentView;
    }



    /**
     * The uid is passed as a String extra even though it arrives as an int.
     */
    protected void openUserInfo(int uid) {
        Intent intent = new Intent(getContext(), LoginInfoActivity.class);
        intent.putExtra("uid", "" + uid);
        getContext().startActivity(intent);
    }

    private void loadImage(int index, ImageView iv, String url) {
        ImageDisplayUtil.displayImage(getContext(), iv, url, R.drawable.ic_default_image);
        // The listener captures the loop index, which is also the URL's position in imageUrls2.
        iv.setOnClickListener(new ImageClickListener(this, index));
    }

    /**
     * Both the offset and the URL list travel inside a Bundle under the "args" extra.
     */
    void openImageViewer(int offset, ArrayList<String> imageUrlList) {
        Bundle bundle = new Bundle();
        bundle.putInt("offset", offset);
        bundle.putStringArrayList("imageUrlList", imageUrlList);
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", bundle);
        context.startActivity(intent);

    }

    /**
     * The reader-count row goes to onReaderCountClick. Content, title and edit taps go to
     * onContentClick unless a link tap has just set ignoreNextClick; that flag is cleared after
     * swallowing exactly one click. All other views fall through to TopicView.
     */
    @Override
    public void onClick(View v) {
        if (v == readerCountContainer) {
            if (listener2 != null) {
                listener2.onReaderCountClick();
            }
        } else if (v == contentView5 || v.getId() == com.fanzhou.core.R.id.tvContent || v == titleView2 ||
                v == editView) {
            if (ignoreNextClick) {
                ignoreNextClick = false;
            } else if (listener2 != null) {
                listener2.onContentClick();
            }

        } else {
            super.onClick(v);
        }

    }

    /**
     * Up to three names are joined with "、", followed by a trailing space. For example, with users
     * A, B, C and D and a praise count of 4, the text is "A、B、C " plus the "and" string, then " 4
     * ", then the "people like this" string.
     */
    public void setPraiseUsers(NoticeInfo notice) {
        if (notice != null && notice.getPraise_users() != null && !notice.getPraise_users().isEmpty()) {
            praisePanel.setOnClickListener(new PraiseClickListener(this, notice));
            List<PraiseUser> users = notice.getPraise_users();
            String usernames = "";
            for (int i = 0; i < users.size() && i < 3; ++i) {
                String name = users.get(i).getUname();
                if (name == null) {
                    continue;
                }
                if (i < 2 && i < users.size() - 1) {
                    usernames += name + "、";
                } else {
                    usernames += name;
                }
            }
            usernames += " ";
            SpannableString sb = null;
            // The wording depends on getPraise_count, not on the size of the list.
            if (notice.getPraise_count() <= 3) {
                sb = new SpannableString(usernames + context.getString(R.string.pcenter_contents_likethis));
            } else {
                sb = new SpannableString(usernames + context.getString(R.string.pcenter_contents_and) + " " + notice.getPraise_count()
                        + " " + context.getString(R.string.pcenter_contents_peoplelikethis));
            }

            // The names are colored gray and the rest of the sentence blue; usernames.length()
            // marks the boundary, including the trailing space.
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), 0, usernames.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099FF")), usernames.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            praiseUsersText.setText(sb);
            praisePanel.setVisibility(View.VISIBLE);
        } else {
            // With no praise users, the text is cleared but the panel stays visible.
            praiseUsersText.setText("");
            praisePanel.setVisibility(View.VISIBLE);
        }

    }

    public void setNoticeBodyListener(NoticeBodyListener listener) {
        this.listener2 = listener;
    }

    /**
     * Implemented by the host to react to actions on the notice body; here, onClick and
     * ReplyClickListener call it.
     */
    public static interface NoticeBodyListener {
        void onReaderCountClick();

        void onReplyClick();

        void onEditClick();

        void onContentClick();

        void onPraiseClick();

        void onLoadAllClick();
    }
}
