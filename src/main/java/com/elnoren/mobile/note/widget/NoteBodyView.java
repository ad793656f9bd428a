/*
 * Shows the body of one note, inflated from view_note_body into this layout: avatar, author,
 * publish time, read count, linked title, content items, attachments, edit tip, praise users and a
 * reward line. Construction finds the child views and wires small listener classes that keep a
 * reference back to this view and reach its package-level fields and methods. setData then fills
 * the views from a NoteInfo. User actions go to the one NoteBodyListener set by
 * setNoteBodyListener. Long presses open popup menus whose copy, report and dismiss handlers call
 * back in here. setFrom must run before setData so that preview mode hides the praise row.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.AttachmentMenu;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.text.TextLinkHelper;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.core.util.ViewUtils;
import com.fanzhou.AppConfig;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.storage.FileNameUtils;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 笔记内容视图
 */
public class NoteBodyView extends RelativeLayout implements View.OnClickListener {
    /**
     * Package-visible so that AvatarLoadCallback can put the decoded bitmap on it.
     */
    CircleImageView avatarView;
    private TextView authorView;
    private TextView levelView;
    private TextView publishTimeView;
    public TextView readCountView;
    public TextView deleteView;
    public TextView editView;
    /**
     * Package-visible so that both menu dismiss listeners can reset its background, and so that
     * showTitleMenu can anchor its popup to it.
     */
    TextView titleView;
    private ViewGroup attachmentContainer;
    /**
     * One loader singleton serves both the local-file avatar load and the remote fetch.
     */
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    private NoteEventListener noteEventListener;
    private LayoutInflater inflater;
    private View bodyView;

    public ContentView contentView;
    private TextView topicEditTipView;

    private RelativeLayout praiseUserLayout;
    private TextView praiseUserView;
    private Button replyOrderButton;

    /**
     * Receives every user action from this view. Each dispatch checks it for null first, so while
     * it is unset, taps are dropped without error.
     */
    protected NoteBodyListener noteBodyListener;

    private View loadAllView;
    private Button rewardButton;
    private TextView rewardTagView;

    /**
     * Used only to look up the locally stored copy of the note by cid, which decides whether the
     * note is editable.
     */
    private NoteDao noteManager;
    private UserInfo userInfo;
    private OperationAuth operationAuth;
    private Note note;
    /**
     * Set true by setData when a local note exists whose edit status is not 2. It controls whether
     * the delete and edit labels are shown, and which branch notifyItemClick takes.
     */
    private boolean editable = false;

    Context context;
    NoteInfo noteInfo;
    /**
     * Set by TitleLinkCallback when a link inside the title is tapped. onClick then uses up the
     * title click that follows: it clears this flag and reports nothing.
     */
    boolean titleClicked = false;

    /**
     * The screen this view is shown from. When it equals CommonConstants.FROM_PREVIEW, the reply
     * order button and the praise row are hidden.
     */
    private int from;

    /**
     * All three constructors run initViews, so the child views exist as soon as the object is
     * built, whether it comes from XML inflation or from code.
     */
    public NoteBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public NoteBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NoteBodyView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Built once in initViews and reused for every avatar load: the target size comes from the
     * avatar_width and avatar_height integer resources, with memory caching on, disk caching off
     * and RGB_565 decoding.
     */
    private DisplayOptions imageOptions;
    private ImageDisplaySize imageSize;

    private void initViews(Context context) {
        noteManager = NoteDao.getInstance(context);
        userInfo = LoginManager.getInstance(context).getCurrentUser();
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the params passed to addView next decide its size: full
        // width, with height wrapping the content.
        bodyView = inflater.inflate(R.layout.view_note_body, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                         LayoutParams.WRAP_CONTENT);
        addView(bodyView, lp);

        int defaultWidth = this.context.getResources()
                .getInteger(R.integer.avatar_width);
        int defaultHeight = this.context.getResources()
                .getInteger(R.integer.avatar_height);
        imageSize = new ImageDisplaySize(defaultWidth, defaultHeight);

        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        // RGB_565 stores each pixel in two bytes instead of four and has no alpha, which halves
        // the memory of each cached avatar.
        decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // The loader's own disk cache is turned off. The local avatar file is written by
        // CachedImageLoadCallback instead, at the path from FileNameUtils.getLocalPath.
        imageOptions = new DisplayOptions.DisplayOptionsBuilder().cacheInMemory(true)
                .cacheOnDisk(false)
                .decodingOptions(decodingOptions)
                .build();

        // Must run after addView, because bindViews looks up readCountView and the attachment
        // container from this layout rather than from bodyView.
        bindViews(bodyView);

        // The listener removes itself on the first global layout pass, so it fires only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(this));
    }

    private void bindViews(View bodyView) {
        avatarView = (CircleImageView) bodyView.findViewById(R.id.ivAvatar);
        authorView = (TextView) bodyView.findViewById(R.id.tvAuthor);
        levelView = (TextView) bodyView.findViewById(R.id.tvLevel);
        publishTimeView = (TextView) bodyView.findViewById(R.id.tvPublishTime);
        readCountView = (TextView) findViewById(R.id.tv_read_count);
        deleteView = (TextView) bodyView.findViewById(R.id.tv_delete);
        editView = (TextView) bodyView.findViewById(R.id.tv_edit);
        titleView = (TextView) bodyView.findViewById(R.id.tvTitle);
        attachmentContainer = (ViewGroup) ViewUtils.findView(this, R.id.view_attachments);
        contentView = (ContentView) bodyView.findViewById(R.id.vContent);
        topicEditTipView = (TextView) bodyView.findViewById(R.id.TvTopicEditTip);
        topicEditTipView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

        praiseUserLayout = (RelativeLayout) bodyView.findViewById(R.id.rlPraiseUser);
        praiseUserView = (TextView) bodyView.findViewById(R.id.tvPraiseUser);
        replyOrderButton = (Button) bodyView.findViewById(R.id.btnReplyOrder);
        loadAllView = bodyView.findViewById(R.id.viewLoadAll);
        rewardButton = (Button) bodyView.findViewById(R.id.btnReward);
        rewardTagView = (TextView) bodyView.findViewById(R.id.tvRewardTag);

        // When rewards are off in the app configuration, the reward button is removed from the
        // layout entirely.
        if (!AppConfig.SHOW_REWARD) {
            rewardButton.setVisibility(GONE);
        }

        // Listeners are attached only after all the lookups above, because bindListeners uses the
        // found views directly.
        bindListeners();
    }

    /**
     * Plain taps on the title and the content come back to this class's onClick. Every other
     * handler is a separate class that holds this view.
     */
    private void bindListeners() {
        deleteView.setOnClickListener(new DeleteClickListener(this));

        editView.setOnClickListener(new SelectionResetListener(this));

        titleView.setOnClickListener(this);

        contentView.setOnClickListener(this);

        contentView.setContentItemListener(new ContentItemEventListener(this));

        titleView.setOnLongClickListener(new TitleLongClickListener(this));

        contentView.setOnLongClickListener(new ToolbarLongClickListener(this));

        replyOrderButton.setOnClickListener(new FirstActionClickListener(this));
        loadAllView.setOnClickListener(new SecondActionClickListener(this));
        rewardButton.setOnClickListener(new ThirdActionClickListener(this));
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Order 0 shows the ascending icon. Any other value shows the descending icon.
     */
    public void setReplyOrder(int order) {
        if (order == 0) {
            replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_asc), null, null, null);
        } else {
            replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_desc), null, null, null);
        }
    }

    /**
     * In preview mode the button stays hidden, whatever value visible has.
     */
    public void setReplyOrderVisible(boolean visible) {
        if (from == CommonConstants.FROM_PREVIEW) {
            replyOrderButton.setVisibility(GONE);
        } else {
            replyOrderButton.setVisibility(visible ? VISIBLE : GONE);
        }

    }

    public void setReplyOrderEnable(boolean enabled) {
        replyOrderButton.setEnabled(enabled);
    }

    public void setContentItemListener(NoteEventListener l) {
        noteEventListener = l;
    }

    /**
     * Opens a popup above the content with copy and report buttons. onBodyClick fires before the
     * checks, so it still fires when the method returns early because there is no NoteInfo or the
     * content has no text. The content turns grey while the menu is open, and
     * ContentMenuDismissListener paints it white again.
     */
    final void showContentMenu() {

        if (noteBodyListener != null) {
            noteBodyListener.onBodyClick();
        }

        if (noteInfo == null
                || StringUtils.isEmpty(contentView.getContentItems().getTxtContentText())) {
            return;
        }

        contentView.setBackgroundColor(0xFF999999);
        View pwContainer = inflater.inflate(R.layout.pw_toolbar_1, null);
        LinearLayout contentLayout = (LinearLayout) pwContainer.findViewById(R.id.llItems);
        // The last argument makes the popup focusable. Together with the outside-touchable setting
        // below, this lets a touch outside the popup close it.
        final PopupWindow pw = new PopupWindow(pwContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                                               ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pw.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        pw.setOutsideTouchable(true);

        pw.setOnDismissListener(new ContentMenuDismissListener(this));

        /* 复制btn*/
        Button btn = (Button) pwContainer.findViewById(R.id.btn);
        btn.setText("复制");
        btn.setOnClickListener(new CopyContentClickListener(this, pw));

        /* 举报btn */
        View btnContainer3 = inflater.inflate(R.layout.pw_toolbar_item, null);
        Button btn1 = (Button) btnContainer3.findViewById(R.id.btn1);
        btn1.setText(context.getString(R.string.topic_Report));
        btn1.setOnClickListener(new ReportClickListener(this, pw));
        contentLayout.addView(btnContainer3);

        // Measuring with UNSPECIFIED specs gives the popup's natural height before it is shown.
        // That height is used to place the popup just above the content.
        pwContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        pwContainer.getMeasuredWidth();
        int titleHeight = pwContainer.getMeasuredHeight();

        Rect rect = new Rect();

        //内容部分是否显示
        if (contentView.getVisibility() == View.VISIBLE) {
            // If the content is not visible, rect stays all zeros, so the computed top is negative
            // and is then raised to the minimum.
            contentView.getGlobalVisibleRect(rect);
        }

        //top不能小于30
        int top = rect.top - titleHeight;
        int minTop = DensityUtils.dp2px(getContext(), 30);
        // Worked example: with the content top at 400px and a popup 120px tall, top is 280. With
        // the content top at 100px, the raw value of -20 is raised to 30dp, which is 90px at
        // density 3.
        top = top >= minTop ? top : minTop;

        pw.showAtLocation(this, Gravity.TOP, 0, top);
        PopupManager.getInstance().addPopup(pw);
    }

    /**
     * Works like showContentMenu, but for the title and with only a copy button. The title turns
     * grey while the menu is open, and TitleMenuDismissListener paints it white again.
     */
    final void showTitleMenu() {
        if (noteBodyListener != null) {
            noteBodyListener.onBodyClick();
        }

        if (noteInfo == null
                || StringUtils.isEmpty(titleView.getText().toString())) {
            return;
        }

        titleView.setBackgroundColor(0xFF999999);
        View pwContainer = inflater.inflate(R.layout.pw_toolbar_1, null);
        LinearLayout titleLayout = (LinearLayout) pwContainer.findViewById(R.id.llItems);
        final PopupWindow pw = new PopupWindow(pwContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                                               ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pw.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        pw.setOutsideTouchable(true);

        pw.setOnDismissListener(new TitleMenuDismissListener(this));

        /* 复制按钮 */
        Button btn = (Button) pwContainer.findViewById(R.id.btn);
        btn.setText("复制");
        btn.setOnClickListener(new CopyTitleClickListener(this, pw));

        pwContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        pwContainer.getMeasuredWidth();
        int titleHeight = pwContainer.getMeasuredHeight();

        Rect rect = new Rect();

        //标题部分是否显示
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.getGlobalVisibleRect(rect);
        }

        //top不能小于30
        int top = rect.top - titleHeight;
        int minTop = DensityUtils.dp2px(getContext(), 30);
        top = top >= minTop ? top : minTop;

        pw.showAtLocation(this, Gravity.TOP, 0, top);
        PopupManager.getInstance().addPopup(pw);
    }


    /**
     * Copies the text the title currently displays, which includes the visible text of any links,
     * to the clipboard. An empty title puts an empty string there.
     */
    final void copyTitle() {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String content = titleView.getText().toString();
        if (StringUtils.isEmpty(content)) {
            content = "";
        }
        clipboard.setText(content);
    }

    /**
     * Copies the text form of the current content items, as returned by getTxtContentText. An
     * empty result is replaced by an empty string before it is put on the clipboard.
     */
    final void copyContent() {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String content = contentView.getContentItems().getTxtContentText();
        if (StringUtils.isEmpty(content)) {
            content = "";
        }
        clipboard.setText(content);
    }

    /**
     * Binds one NoteInfo to all child views and creates fresh listener objects for this call. A
     * null argument only stores null, after which both popup menus refuse to open.
     */
    public void setData(NoteInfo t) {
        this.noteInfo = t;
        if (noteInfo != null) {
            ContentItems ci = new ContentItems(getContext());
            ci.setContentText(noteInfo.getContent());
            praiseUserLayout.setOnClickListener(new OpenPraiseListListener(this, noteInfo));
            // set avatar
            if (!StringUtils.isEmpty(noteInfo.getPhoto())) {
                // The default head image is shown first and is replaced when one of the avatar
                // loads completes.
                avatarView.setImageResource(R.drawable.icon_user_head_portrait);
                String avatarUrl = noteInfo.getPhoto();
                String cachePath = FileNameUtils.getLocalPath(avatarUrl);
                File cacheFile = new File(cachePath);
                // When a local file for this URL exists, it is decoded through a file URI, with a
                // remote fetch as fallback. Otherwise the URL is fetched directly and the result
                // is written to cachePath.
                if (cacheFile.exists()) {
                    imageLoader.loadImage(Uri.fromFile(cacheFile)
                                                 .toString(), imageSize, imageOptions,
                                         new AvatarLoadCallback(this, avatarUrl, cachePath), null);
                } else {
                    loadAvatar(avatarView, avatarUrl, cachePath);
                }
            }

            avatarView.setOnClickListener(new AvatarClickListener(this));

            authorView.setText(noteInfo.getCreaterName());
            authorView.setOnClickListener(new AuthorClickListener(this));
            publishTimeView.setText(formatPublishTime(noteInfo.getCreateTime()));

            // LinkMovementMethod is what lets the link spans built by TextLinkHelper react to
            // taps.
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            TextLinkHelper.setLinkText(this.getContext(), titleView, noteInfo.getTitle(),
                                    new TitleLinkCallback(this));

            // The label resource followed by the count, so a count of 5 gives the label with 5
            // appended. A count above zero is shown blue, and zero is shown grey.
            readCountView.setText(context.getString(R.string.topiclist_code_Read) + noteInfo.getReadPersonCount());
            if (noteInfo.getReadPersonCount() > 0) {
                readCountView.setTextColor(0XFF0099FF);
            } else {
                readCountView.setTextColor(0XFF999999);
            }

            // The read-user list can be opened only when the context is a BaseActivity2 and at
            // least one person has read the note. Otherwise no click listener is set here.
            if (context instanceof BaseActivity2) {
                final BaseActivity2 activity = (BaseActivity2) context;
                if (noteInfo.getReadPersonCount() > 0) {
                    readCountView.setOnClickListener(new ReadCountClickListener(this, activity));
                }
            }


            // load cachedContent,cachedAttachment
            contentView.setContentItems(ci);
            noteInfo.getAttachment0();
            showAttachments();

            // An empty update text hides the edit tip. Any other text is shown in the italic
            // monospace tip.
            if (StringUtils.isEmpty(noteInfo.getUpdateText())) {
                topicEditTipView.setVisibility(GONE);
            } else {
                topicEditTipView.setText(noteInfo.getUpdateText());
                topicEditTipView.setVisibility(VISIBLE);
            }

            // In preview mode the praise row is hidden and praise users are not bound at all.
            if (from == CommonConstants.FROM_PREVIEW) {
                praiseUserLayout.setVisibility(GONE);
            } else {
                setPraiseUsers(noteInfo);
            }
            UrlBuilder.prepare(getContext());
            note = noteManager.getNoteByCid(noteInfo.getCid());
            // No local copy of the note, or a local copy with edit status 2, leaves editable as it
            // was. Any other local copy makes it true, which shows both the delete and the edit
            // labels.
            if (note != null && note.getEditStatus() != 2) {
                editable = true;
            }

            if (editable) {
                deleteView.setVisibility(VISIBLE);
                editView.setVisibility(VISIBLE);
            }
            UrlBuilder.prepare(context);
        }
    }

    /**
     * 显示附件
     */
    private void showAttachments() {
        // A null list returns before the container is touched. A non-null list replaces all
        // current rows, in list order.
        List<Attachment> attachments = noteInfo.getAttachment();
        if (attachments == null) {
            return;
        }

        attachmentContainer.removeAllViews();
        for (Attachment att : attachments) {
            AttachmentItemView attView = createAttachmentView(att);
            attachmentContainer.addView(attView);
        }

    }

    /**
     * Builds a read-only attachment row: the delete icon and top divider are hidden, the arrow is
     * shown, and a long-press menu from AttachmentMenu is attached to the inner attachment view.
     */
    private AttachmentItemView createAttachmentView(Attachment att) {
        AttachmentItemView attView = new AttachmentItemView(context);
        attView.deleteIcon.setVisibility(GONE);
        attView.arrowIcon.setVisibility(VISIBLE);
        attView.bind(att, true);
        attView.topLine.setVisibility(GONE);
        AttachmentMenu.bindLongClickMenu(attView.attachmentView, att);
        return attView;
    }

    /**
     * A score of 0 hides the tag. Otherwise the text is the user name followed by the
     * how_user_reward format filled with the score, and only the part after the name becomes a
     * RewardSpan. For a 4-character name and a 10-character tail, the span covers characters 4 to
     * 14.
     */
    public void showReward(String userName, int score) {
        if (score == 0) {
            rewardTagView.setVisibility(GONE);
        } else {
            String text = getContext().getString(R.string.how_user_reward);
            String contentText = userName + String.format(text, score);
            RewardSpan lc = new RewardSpan(this, score);
            SpannableString ss = new SpannableString(contentText);
            ss.setSpan(lc, userName.length(), contentText.length(),
                       Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardTagView.setText(ss);
            rewardTagView.setMovementMethod(LinkMovementMethod.getInstance());
            rewardTagView.setVisibility(VISIBLE);
        }
    }

    /**
     * Reports a tap position through onContentClick.
     */
    private void notifyReward(int position) {
        if (noteBodyListener != null) {
            noteBodyListener.onContentClick(position);
        }
    }

    /**
     * For an editable note, the position goes to onContentClick. Otherwise only onBodyClick fires.
     * onClick passes -2 for the title and -1 for the content.
     */
    public void notifyItemClick(int position) {
        if (editable) {
            notifyReward(position);
        } else {
            if (noteBodyListener != null) {
                noteBodyListener.onBodyClick();
            }

        }
    }

    /**
     * 设置喜欢人的名字
     */
    public void setPraiseUsers(NoteInfo topic) {
        // Builds a line naming at most the first three praise users, which is then shown in the
        // praise row. An empty or null list clears the text and leaves the row's visibility
        // unchanged.
        List<PraiseUser> praiseUsers = topic.getPraise_users();
        if (praiseUsers == null || praiseUsers.isEmpty()) {
            praiseUserView.setText("");
            return;
        }
        String praiseUserString = "";
        // Names are joined with '、' and the last one gets no separator. Users A, B, C, D give
        // "A、B、C", and users A, B give "A、B". A null name is skipped.
        for (int i = 0; i < praiseUsers.size() && i < 3; i++) {
            PraiseUser user = praiseUsers.get(i);
            String name = user.getUname();
            if (name == null) {
                continue;
            }
            if (i < 2 && i < praiseUsers.size() - 1) {
                praiseUserString += name + "、";
            } else {
                praiseUserString += name;
            }
        }

        praiseUserString += " ";

        Spannable spannableString = null;
        // The wording depends on the note's praise_count, not on the list size. A count of 4 or
        // more appends the "and", the count and "people like this" strings, and a lower count
        // appends only "like this".
        if (topic.getPraise_count() <= 3) {
            String praiseString = praiseUserString + context.getString(R.string.pcenter_contents_likethis);
            spannableString = new SpannableString(praiseString);
        } else {
            String praiseString = praiseUserString + context.getString(R.string.pcenter_contents_and) + topic.getPraise_count() + context.getString(R.string.pcenter_contents_peoplelikethis);
            spannableString = new SpannableString(praiseString);
        }
        // The names, including the trailing space, are grey, and the rest of the sentence is blue.
        // Both spans split at praiseUserString.length().
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF666666"));
        spannableString.setSpan(foregroundColorSpan, 0, praiseUserString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan spanDrawBlue = new ForegroundColorSpan(Color.parseColor("#FF0099FF"));
        spannableString.setSpan(spanDrawBlue, praiseUserString.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        praiseUserView.setText(spannableString);
        praiseUserLayout.setVisibility(VISIBLE);
    }

    public void setPraisePanelVisiable(int visibile) {
        praiseUserLayout.setVisibility(visibile);
    }

    /**
     * Fetches the avatar from its URL. CachedImageLoadCallback shows the result in imageView and
     * saves it at avatarPath. AvatarLoadCallback also calls this method when the local file fails
     * to decode.
     */
    final void loadAvatar(ImageView imageView, String avatarUrl, String avatarPath) {
        imageLoader.loadImage(avatarUrl, imageSize, imageOptions,
                new CachedImageLoadCallback(this, imageView, avatarPath), null);
    }

    public void setPraiseState(int praiseState) {


    }

    private String formatRelativeTime(long mills) {
        String tmp = "";
        long ptime = System.currentTimeMillis() - mills;
        if (ptime <= 60 * 1000) {
            tmp = "刚刚";
        } else if (ptime < 60 * 60 * 1000) {
            tmp = ptime / (60 * 1000) + "分钟前";
        } else if (ptime < 24 * 60 * 60 * 1000) {
            tmp = ptime / (60 * 60 * 1000) + "小时前";
        } else {

            String format = "yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            String year1 = sdf.format(new Date()).toString();
            String year2 = sdf.format(new Date(mills)).toString();
            if (year1.equals(year2)) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
                tmp = sdf1.format(new Date(mills)).toString();
            } else {
                format = "yyyy-MM-dd";
                SimpleDateFormat sdf1 = new SimpleDateFormat(format);
                tmp = sdf1.format(new Date(mills)).toString();
            }
        }

        return tmp;
    }

    /**
     * A time in the current year is shown as month-day hour:minute, without the year. Any other
     * year is shown with a four-digit year first. The years are compared as formatted strings in
     * the default time zone.
     */
    private String formatPublishTime(long mills) {
        String tmp = "";

        String format = "yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String year1 = sdf.format(new Date()).toString();
        String year2 = sdf.format(new Date(mills)).toString();
        if (year1.equals(year2)) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
            tmp = sdf1.format(new Date(mills)).toString();
        } else {
            format = "yyyy-MM-dd HH:mm";
            SimpleDateFormat sdf1 = new SimpleDateFormat(format);
            tmp = sdf1.format(new Date(mills)).toString();
        }
        return tmp;
    }

    /**
     * Handles taps on the title and on a view with id tvContent. A title tap that follows a link
     * tap only clears titleClicked. Otherwise notifyItemClick runs with -2 for the title or -1 for
     * content, and onBodyClick is called after it.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvTitle) {
            if (titleClicked) {
                titleClicked = false;
                return;
            }
            notifyItemClick(-2);
            if (noteBodyListener != null)
                noteBodyListener.onBodyClick();
        } else if (id == R.id.tvContent) {
            notifyItemClick(-1);
            if (noteBodyListener != null) {
                noteBodyListener.onBodyClick();
            }
        }
    }

    public void setLoadAllVisibility(int status) {
        if (loadAllView != null) {
            loadAllView.setVisibility(status);
        }
    }

    /**
     * Callbacks from this view to the screen that hosts it. The host registers one implementation
     * through setNoteBodyListener.
     */
    public interface NoteBodyListener {
        void onBodyClick();

        void onDeleteClick();

        void onReportClick(NoteInfo noteInfo);

        /** A tap on the content of the author's own note; imagePos: where to edit it. */
        void onContentClick(int imagePos);

        void onAuthorClick();

        void onReplyOrderClick();

        void onLoadAllClick();

        void onRewardClick();

        /**
         * Receives the reward score that showReward stored in the RewardSpan.
         */
        void onRewardUsersClick(int rewardCount);
    }

    public void setNoteBodyListener(NoteBodyListener listener) {
        noteBodyListener = listener;
    }

}
