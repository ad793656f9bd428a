/*
 * Renders one group topic inside a RelativeLayout: the author row, read and reply counts, title
 * and body text with highlighted ranges and tappable links, image thumbnails, attachment items, a
 * "from" line for forwarded content, praise names and reward names. The host calls bindTopic to
 * fill the views; that call also stores the topic, folder and folderPosition, which the long-press
 * menus read later to decide which actions to offer. Chosen actions and most taps go to the
 * TopicBodyListener set by setTopicBodyListener, while a few taps open activities directly. For
 * type 11 a background thread looks up a folder name and posts it to FolderHandler, which drops
 * any reply whose bind generation is no longer current. Popup placement uses titleBarHeight, which
 * stays 0 until setMainTitleBarHeight is called.
 */
package com.elnoren.mobile.group.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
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
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ToolbarPopup;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.bean.RewardListUserBean;
import com.elnoren.mobile.group.bean.RewardUserInfo;
import com.elnoren.mobile.group.bean.RewardUserResBean;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.AppConfig;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UriUtil;
import com.fanzhou.util.UrlSpanUtil;
import com.fanzhou.widget.CircleImageView;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the title, body, reward and reward-list views can share one
 * onClick. That method tells them apart by view id for the text views and by object identity for
 * the reward views.
 */
public class TopicView extends RelativeLayout implements View.OnClickListener {
    /**
     * Replaced on every bind. When it is non-null, chat-course attachments of type 15 whose course
     * type is 4 get their live status loaded through it, and the room layout's minimum height
     * follows the attachment layout.
     */
    private LiveStatusManager liveManager;
    /**
     * Rebuilt on every bind so that index i holds the full image URL of the i-th thumbnail. The
     * thumbnail click listeners read this field at click time, not at bind time.
     */
    ArrayList<String> imageUrls;
    Context context;
    int mode;

    private CircleImageView avatarView;
    TextView authorView;
    private TextView fromView;
    private TextView publishTimeView;
    private TextView organizationView;
    private TextView titleView;
    private TextView bodyTextView;
    private LinearLayout imageLayout;
    protected RelativeLayout praisePanel;
    protected TextView praiseUsersText;
    protected Button praiseButton;
    protected Button replyOrderButton;

    /**
     * A value of 0 selects the ascending icons and any other value selects the descending ones. It
     * is kept so setReplyOrderEnable can redraw the icon without being told the order again.
     */
    private int replyOrder;

    private TextView readCountView;
    private TextView replyCountView;
    private Button deleteButton;
    private Button editButton;
    private TextView updateTipView;
    /**
     * May be null. Every call site checks it first, so taps simply do nothing until
     * setTopicBodyListener has been called.
     */
    protected TopicBodyListener listener;
    /**
     * Read once in init. Ownership checks compare its id with the topic creator id as strings, and
     * showMoreMenu and showAttachmentMenu dereference it without a null check.
     */
    private UserInfo currentUser;
    /**
     * Refreshed from the topic by bindTopic and by both menus. It is replaced by a fresh
     * OperationAuth when the topic has no user auth, but it can still be null if the user auth
     * returns none.
     */
    private OperationAuth operationAuth;// 帖子权限
    private Button shareButton;
    private TextView rewardView;// 打赏
    /**
     * 打赏人列表
     */
    private TextView rewardListView;
    /**
     * 打赏次数
     */
    private int rewardCount;
    private TextView forwardTipView;
    private ImageDisplaySize imageLoader;

    private LayoutInflater inflater;
    private DisplayOptions imageOptions;
    private LinearLayout attachmentLayout;
    private View loadAllView;
    /**
     * Made visible whenever the long-press popup is shown; the popup's dismiss listener hides it
     * again.
     */
    View coverView;
    private TextView praiseTagView;

    private View contentView;
    private RelativeLayout topLayout;
    private View contentLayout;
    private Topic topic;
    /**
     * When non-null, the pin and unpin item is left out of showMoreMenu. showAttachmentMenu does
     * not look at it.
     */
    private TopicFolder folder;
    RelativeLayout roomLayout;
    /**
     * Holds the height passed to setMainTitleBarHeight plus 30dp. The popup offsets use it as the
     * upper edge that a popup must stay below.
     */
    private int titleBarHeight;
    /**
     * Grants delete in showMoreMenu regardless of ownership or auth. showAttachmentMenu does not
     * consult it.
     */
    private boolean isSuperMan = false;

    /**
     * Move is offered in showMoreMenu only when this value is 0.
     */
    private int folderPosition;

    public void setIsSuperMan(boolean isSuperMan) {
        this.isSuperMan = isSuperMan;
    }

    public TopicView(Context context) {
        super(context);
        init(context);
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The order of steps matters. The handler is created first, so it binds to the looper of the
     * thread that builds the view. The layout is inflated with a null root and added with
     * match-parent width before bindViews runs. bindViews depends on contentView already being a
     * child, because it looks some views up on this view rather than on the inflated one.
     */
    protected void init(Context context) {
        handler = new FolderHandler();
        currentUser = LoginManager.getInstance(context).getLoginUser();
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_topic_body, null);
        LayoutParams rlp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(contentView, rlp);

        // The avatar width and height integer resources size the ImageDisplaySize kept in
        // imageLoader.
        int avatarWidth = this.context.getResources().getInteger(R.integer.avatar_width);
        int avatarHeight = this.context.getResources().getInteger(R.integer.avatar_height);
        imageLoader = new ImageDisplaySize(avatarWidth, avatarHeight);

        // RGB_565 decodes each pixel into 2 bytes instead of the 4 bytes used by ARGB_8888, at the
        // cost of alpha. The options are built with both memory and disk caching switched off.
        BitmapFactory.Options decodingOpts = new BitmapFactory.Options();
        decodingOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        imageOptions = new DisplayOptions.DisplayOptionsBuilder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .decodingOptions(decodingOpts)
                .build();
        bindViews(contentView);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    /**
     * Finds every child view and wires its listener. The ids come from several R classes, and
     * every id must exist in view_topic_body, otherwise the first setOnClickListener on a missing
     * view throws.
     */
    private void bindViews(View view) {
        readCountView = (TextView) view.findViewById(R.id.tvReadCount);
        coverView = view.findViewById(R.id.viewCover);
        avatarView = (CircleImageView) view.findViewById(R.id.ivAvatar);
        authorView = (TextView) view.findViewById(com.elnoren.fanya.aphone.R.id.tvAuthor);
        publishTimeView = (TextView) view.findViewById(R.id.tvPublishTime);
        fromView = (TextView) view.findViewById(com.elnoren.fanya.aphone.R.id.tvFrom);
        deleteButton = (Button) view.findViewById(R.id.btnDel);
        replyCountView = (TextView) view.findViewById(R.id.tvReplyCount);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });

        editButton = (Button) view.findViewById(R.id.btnEdit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit();
                }
            }
        });
        // Both buttons start hidden. Edit and delete are normally reached through the long-press
        // menu, which calls the same listener methods.
        editButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // Taps on the title and the body both go to this view's onClick. It matches their ids and
        // reports onContentClick.
        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setOnClickListener(this);
        bodyTextView = (TextView) view.findViewById(com.fanzhou.core.R.id.tvContent);
        bodyTextView.setOnClickListener(this);
        imageLayout = (LinearLayout) view.findViewById(R.id.llImage);
        updateTipView = (TextView) view.findViewById(R.id.TvTopicEditTip);
        updateTipView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        // Long-press on the image area, the title, the body and the top layout all open the same
        // showMoreMenu popup. Thumbnails added later in bindTopic get their own long-press
        // listener as well.
        imageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMoreMenu();
                return true;
            }
        });
        praisePanel = (RelativeLayout) view.findViewById(R.id.rlPraiseUser);
        praiseUsersText = (TextView) view.findViewById(R.id.tvPraiseUser);
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMoreMenu();
                return true;
            }
        });
        bodyTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMoreMenu();
                return true;
            }
        });

        praiseButton = (Button) view.findViewById(R.id.btnPraise);
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPraise();
                }
            }
        });

        replyOrderButton = (Button) view.findViewById(R.id.btnReplyOrder);
        replyOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyOrderClick();
                }
            }
        });
        // The reply-order button stays disabled until setReplyOrderEnable(true) is called.
        replyOrderButton.setEnabled(false);

        organizationView = (TextView) view.findViewById(R.id.tvOrganization);
        shareButton = (Button) view.findViewById(com.fanzhou.bookstore.R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare();
                }
            }
        });
        forwardTipView = (TextView) view.findViewById(R.id.tvForwardTip);
        // These two lookups use this view's findViewById instead of view. They work only because
        // init has already added contentView as a child.
        attachmentLayout = (LinearLayout) findViewById(R.id.ll_attachment);
        topLayout = (RelativeLayout) findViewById(R.id.rlTop);
        topLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showMoreMenu();
                return true;
            }
        });

        // 加载全部
        loadAllView = view.findViewById(R.id.viewLoadAll);
        loadAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLoadAll();
                }
            }
        });

        // 打赏
        rewardView = (TextView) view.findViewById(R.id.tvReward);
        rewardView.setOnClickListener(this);

        // 打赏人列表
        rewardListView = (TextView) view.findViewById(R.id.tvRewardList);
        rewardListView.setOnClickListener(this);
        roomLayout = (RelativeLayout) view.findViewById(R.id.rlRoom);
        // With rewards off in AppConfig, both reward views are hidden here once, when the views
        // are bound.
        if (!AppConfig.rewardEnabled) {
            rewardView.setVisibility(View.GONE);
            rewardListView.setVisibility(View.GONE);
        }
        praiseTagView = (TextView) view.findViewById(R.id.tvPraiseUserTag);
        contentLayout = view.findViewById(com.fanzhou.core.R.id.rlContent);
    }

    /**
     * Returns a two-element array. Index 0 is overwritten with the content height and index 1
     * keeps the screen y. For example, a 600px-tall block at screen position (0, 250) returns
     * {600, 250}. When contentLayout is missing, the result is {0, 0}.
     */
    public int[] getContentHeightOnScreen() {
        int[] array = new int[2];
        if (contentLayout != null) {
            contentLayout.getLocationOnScreen(array);
            array[0] = contentLayout.getHeight();
        }
        return array;
    }

    public void setLoadAllVisibility(int value) {
        if (loadAllView != null) {
            loadAllView.setVisibility(value);
        }
    }

    /**
     * Stores the order and sets the enabled-style icon: order 0 gets the ascending icon, and any
     * other value gets the descending one.
     */
    public void setReplyOrder(int order) {
        replyOrder = order;
        if (order == 0) {
            replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_asc), null, null, null);
        } else {
            replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_desc), null, null, null);
        }
    }

    /**
     * Chooses one of four icons from the enabled flag and replyOrder. When the button is disabled,
     * the drawables whose names end in _enable are used. The state is read back through isEnabled
     * after being set, so the icon always matches the button's actual state.
     */
    public void setReplyOrderEnable(boolean enable) {
        replyOrderButton.setEnabled(enable);
        if (replyOrderButton.isEnabled()) {
            if (replyOrder == 0) {
                replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_asc), null, null, null);
            } else {
                replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_desc), null, null, null);
            }
        } else {
            if (replyOrder == 0) {
                replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_asc_enable), null, null, null);
            } else {
                replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_desc_enable), null, null, null);
            }
        }
    }

    public void setReplyOrderVisiable(int visiable) {
        replyOrderButton.setVisibility(visiable);
    }

    public void setPraisePanelVisiable(int visiable) {
        praisePanel.setVisibility(visiable);
    }

    /**
     * These strings must be identical to the labels passed to ToolbarPopup in showAttachmentMenu.
     * The popup reports the clicked label text, and handleMenuAction dispatches only on an exact
     * text match.
     */
    private static String LABEL_FORWARD = "转发";
    private static String LABEL_EDIT = "编辑";
    private static String LABEL_DELETE = "删除";
    private static String LABEL_TOP = "置顶";
    private static String LABEL_UNTOP = "取消置顶";
    private static String LABEL_MOVE = "移动";
    private static String LABEL_REPORT = "举报";

    /**
     * Builds and shows the long-press action popup for the topic. onBeforeAction fires first, even
     * when no topic is bound. Items appear in a fixed order: copy, then edit, delete, pin or
     * unpin, and move when each is permitted, then report. The popup is anchored to the first
     * visible view among the title, the body, the images and the attachments; if none of them is
     * visible, nothing is shown.
     */
    private void showMoreMenu() {
        if (listener != null) {
            listener.onBeforeAction();
        }
        if (topic != null) {
            // 获取权限
            if (topic.getUserAuth() != null) {
                operationAuth = topic.getUserAuth().getOperationAuth();
            } else {
                operationAuth = new OperationAuth();
            }
            boolean canDelete = false;// 权限--可删除
            boolean canTop = false;// 权限--可置顶
            boolean canEdit = false;// 权限--可编辑
            boolean canMove = false;// 权限--可移动
            // Ids are compared as strings so that numeric and text forms match; for example, a
            // user id 42 and a creator id "42" both become "42". Delete is allowed for the
            // isSuperMan flag, for the creator, or when the auth's delete flag is 1.
            if (isSuperMan
                    || ("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId())
                    || (operationAuth != null && operationAuth.getDelete() == 1)) {
                canDelete = true;
            }
            // Pinning requires the topSet flag to be 1 and also requires that no folder was passed
            // to bindTopic.
            if (operationAuth != null && operationAuth.getTopSet() == 1 && folder == null) {
                canTop = true;
            }
            // Edit is allowed for the creator or when the auth's update flag is 1.
            if (("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId()) || (operationAuth != null && operationAuth.getUpdate() == 1)) {
                canEdit = true;
            }
            // Moving is offered only when the auth allows adding to a folder and folderPosition is
            // 0. operationAuth may be null when the user auth carries no operation auth.
            if (operationAuth != null && operationAuth.getAddTopicToFolder() == 1 && folderPosition == 0) {
                canMove = true;
            }

            View popupView = inflater.inflate(R.layout.pw_toolbar_1, null);
            LinearLayout items = (LinearLayout) popupView.findViewById(R.id.llItems);
            // Passing true for focusable lets the popup take touches and the back key. A
            // background drawable together with setOutsideTouchable makes a tap outside the popup
            // dismiss it, and dismissal then hides coverView.
            final PopupWindow popup = new PopupWindow(
                    popupView,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    true);
            popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            popup.setOutsideTouchable(true);

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    coverView.setVisibility(View.GONE);
                }
            });

            // The copy button is part of the pw_toolbar_1 layout itself. Each other item is
            // inflated from pw_toolbar_item and appended to llItems, which is why the copy button
            // always comes first.
            Button copyButton = (Button) popupView.findViewById(R.id.btn);
            copyButton.setText(context.getString(R.string.topiclist_code_Copy));
            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    copyContent();
                }
            });
            if (canEdit) {
                View item4Layout = inflater.inflate(R.layout.pw_toolbar_item, null);
                Button item4 = (Button) item4Layout.findViewById(R.id.btn1);
                items.addView(item4Layout);
                item4.setText(context.getString(R.string.topiclist_code_Edit));
                item4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        if (listener != null) {
                            listener.onEdit();
                        }
                    }
                });
            }
            if (canDelete) {
                View item4Layout = inflater.inflate(R.layout.pw_toolbar_item, null);
                Button item4 = (Button) item4Layout.findViewById(R.id.btn1);
                items.addView(item4Layout);
                item4.setText(context.getString(R.string.topiclist_code_Delete));
                item4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        if (listener != null) {
                            listener.onDelete();
                        }
                    }
                });
            }
            if (canTop) {
                View item4Layout = inflater.inflate(R.layout.pw_toolbar_item, null);
                Button item4 = (Button) item4Layout.findViewById(R.id.btn1);
                items.addView(item4Layout);
                // The label and the callback follow the current pin state. A top value of 1 offers
                // unpin through onCancelTop; any other value offers pin through onTop.
                if (topic.getTopicBody().getTop() == 1) {
                    item4.setText(context.getString(R.string.topic_Unpin));
                    item4.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            if (listener != null) {
                                listener.onCancelTop();
                            }
                        }
                    });
                } else {
                    item4.setText(context.getString(R.string.topic_Top));
                    item4.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            if (listener != null) {
                                listener.onTop();
                            }
                        }
                    });
                }

            }
            if (canMove) {
                View item3Layout = inflater.inflate(R.layout.pw_toolbar_item, null);
                Button item3 = (Button) item3Layout.findViewById(R.id.btn1);
                items.addView(item3Layout);
                item3.setText(context.getString(R.string.topiclist_code_Move));
                item3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        if (listener != null) {
                            listener.onMove();
                        }
                    }
                });
            }
            // Report is appended for every user and always ends up as the last item.
            View item5Layout = inflater.inflate(R.layout.pw_toolbar_item, null);
            Button item5 = (Button) item5Layout.findViewById(R.id.btn1);
            item5.setText(context.getString(R.string.topic_Report));
            item5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onReport();
                    }
                }
            });
            items.addView(item5Layout);

            // Measuring with UNSPECIFIED gives the popup's natural size before it is shown. The
            // offsets below need both the width and the height.
            popupView.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int popupViewWidth = popupView.getMeasuredWidth();
            int popupViewHeight = popupView.getMeasuredHeight();

            // The top layout's measured height and titleBarHeight together mark the screen band
            // that the popup must not cover.
            int topLayoutHeight = topLayout.getMeasuredHeight();

            if (titleView.getVisibility() == View.VISIBLE) {
                coverView.setVisibility(View.VISIBLE);
                // There are three placements for a popup of height ph above an anchor of height h
                // at screen y. If y < 0, the popup top goes to titleBarHeight; for example, y =
                // -50, h = 40 and tb = 200 give a y offset of 210, so the top lands at -10 + 210 =
                // 200. If y is below tb + topLayoutHeight, the popup sits directly above the
                // anchor at y - ph. Otherwise its bottom lands at tb + topLayoutHeight.
                int y = getViewScreenY(titleView);
                if (y < 0) {
                    // The horizontal offset is measured from the anchor's left edge. It therefore
                    // centres the popup on screen when that edge is at screen x 0; for example, a
                    // 1080px screen and a 400px popup give an offset of 340.
                    popup.showAsDropDown(titleView,
                            DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                            -y - titleView.getHeight() + titleBarHeight);
                } else {
                    if (y > titleBarHeight + topLayoutHeight) {
                        popup.showAsDropDown(titleView,
                                DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                                -popupViewHeight - titleView.getHeight());
                    } else {
                        popup.showAsDropDown(titleView,
                                DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                                -popupViewHeight - titleView.getHeight() + topLayoutHeight + titleBarHeight - y);
                    }

                }
                // Each shown popup is registered with the shared PopupManager.
                PopupManager.getInstance().addPopup(popup);
            } else if (bodyTextView.getVisibility() == View.VISIBLE) {
                coverView.setVisibility(View.VISIBLE);
                // The same three formulas as for the title apply here, but they are tested in a
                // different order. When y is exactly 0, it falls into the last branch, which puts
                // the popup top at titleBarHeight.
                int y = getViewScreenY(bodyTextView);
                if (y > titleBarHeight + topLayoutHeight) {
                    popup.showAsDropDown(bodyTextView,
                            DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                            -popupViewHeight - bodyTextView.getHeight());
                } else {
                    if (y > 0) {
                        popup.showAsDropDown(bodyTextView,
                                DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                                -popupViewHeight - bodyTextView.getHeight() + topLayoutHeight + titleBarHeight - y);
                    } else {
                        popup.showAsDropDown(bodyTextView,
                                DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                                -y - bodyTextView.getHeight() + titleBarHeight);
                    }
                }
                PopupManager.getInstance().addPopup(popup);
            } else if (imageLayout.getVisibility() == View.VISIBLE) {
                coverView.setVisibility(View.VISIBLE);
                // The image area uses the same placement rules as the body text.
                int y = getViewScreenY(imageLayout);
                if (y > titleBarHeight + topLayoutHeight) {
                    popup.showAsDropDown(imageLayout,
                            DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                            -popupViewHeight - imageLayout.getHeight());
                } else {
                    if (y > 0) {
                        popup.showAsDropDown(imageLayout,
                                DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                                -popupViewHeight - imageLayout.getHeight() + topLayoutHeight + titleBarHeight - y);
                    } else {
                        popup.showAsDropDown(imageLayout,
                                DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                                -y - imageLayout.getHeight() + titleBarHeight);
                    }
                }
                PopupManager.getInstance().addPopup(popup);
            } else if (attachmentLayout.getVisibility() == View.VISIBLE) {
                coverView.setVisibility(View.VISIBLE);
                // The attachment area is the last anchor tried, and it uses the same placement
                // rules as the body text.
                int y = getViewScreenY(attachmentLayout);
                if (y > titleBarHeight + topLayoutHeight) {
                    popup.showAsDropDown(attachmentLayout,
                            DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                            -popupViewHeight - attachmentLayout.getHeight());
                } else {
                    if (y > 0) {
                        popup.showAsDropDown(attachmentLayout,
                                DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                                -popupViewHeight - attachmentLayout.getHeight() + topLayoutHeight + titleBarHeight - y);
                    } else {
                        popup.showAsDropDown(attachmentLayout,
                                DensityUtils.getScreenWidth(context) / 2 - popupViewWidth / 2,
                                -y - attachmentLayout.getHeight() + titleBarHeight);
                    }
                }
                PopupManager.getInstance().addPopup(popup);
            }
        }
    }

    /**
     * Returns only the vertical screen coordinate of the view's top-left corner.
     */
    private int getViewScreenY(View view) {
        int[] array = new int[2];
        view.getLocationOnScreen(array);
        return array[1];
    }

    /**
     * Adds 30dp to the given height. For example, a 48px bar at density 3 is stored as 48 + 90 =
     * 138px, which the popup placement then uses as its upper edge.
     */
    public void setMainTitleBarHeight(int height) {
        titleBarHeight = height;
        titleBarHeight += DensityUtils.dp2px(context, 30.0F);
    }

    /**
     * Puts a newline between the title and the body only when both are non-empty. A title "A" with
     * an empty body copies just "A", and "A" with "B" copies "A\nB". The texts are read from the
     * views, so they include the highlighted link text exactly as displayed.
     */
    private void copyContent() {
        ClipboardManager cm =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String topicTitle = titleView.getText().toString();
        String topicContent = bodyTextView.getText().toString();
        ClipData mClipData;
        if (StringUtils.isEmpty(topicTitle) || StringUtils.isEmpty(topicContent)) {
            mClipData = ClipData.newPlainText(null, topicTitle + topicContent);
        } else {
            mClipData = ClipData.newPlainText(null, topicTitle + "\n" + topicContent);
        }
        cm.setPrimaryClip(mClipData);
    }

    /**
     * Fills every section of the view from the topic. bindGeneration is raised first, so a folder
     * lookup still running from an earlier bind is discarded when it returns. The topic, folder
     * and folderPosition are stored even when the topic or its body is null, but in that case no
     * view is updated. rewardInfo must be non-null whenever the body is present, because
     * setRewardText dereferences it.
     */
    public void bindTopic(Topic topic, String tag, Group group, boolean multiGroup, RewardUserInfo rewardInfo, TopicFolder folder, LiveStatusManager liveManager, int folderPosition) {
        this.liveManager = liveManager;
        bindGeneration++;
        this.topic = topic;
        this.folder = folder;
        this.folderPosition = folderPosition;
        if (topic != null) {
            final TopicBody topicBody = topic.getTopicBody();
            if (topicBody != null) {
                String readText = context.getString(R.string.topiclist_code_Read);
                int readCount = topicBody.getReadPersonCount();
                // A positive count turns the text blue and makes it open ReadListActivity with the
                // topic id as a string. Counts above 9999 are capped, so 12000 shows the label
                // followed by "9999+".
                if (readCount > 0) {
                    readCountView.setTextColor(Color.parseColor("#FF0099FF"));
                    if (topicBody.getReadPersonCount() > 9999) {
                        readCountView.setText(readText + "9999+");
                    } else {
                        readCountView.setText(readText + topicBody.getReadPersonCount());
                    }
                    readCountView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TopicView.this.context, ReadListActivity.class);
                            intent.putExtra("topicId", "" + topic.getId());
                            intent.putExtra("readCount", readCount);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    readCountView.setTextColor(Color.parseColor("#999999"));
                    readCountView.setText(readText + "0");
                }
                setReplyCount(topicBody.getReply_count());

                // 获取权限
                if (this.topic.getUserAuth() != null) {
                    this.operationAuth = this.topic.getUserAuth().getOperationAuth();
                } else {
                    this.operationAuth = new OperationAuth();
                }
                // 只显示自己发的话题
                boolean fromSelf = ("" + currentUser.getId()).equals("" + topicBody.getCreaterId());
                // Despite their names, these flags are true when the title and the text are blank.
                // The delete and edit buttons are hidden unless the current user created the topic
                // and both fields are blank; nothing in this method makes them visible.
                boolean hasTitle = StringUtils.isBlank(topicBody.getTitle());
                boolean hasContent = StringUtils.isBlank(topicBody.getText_content());
                boolean canEdit = fromSelf && hasTitle && hasContent;
                if (!canEdit) {
                    deleteButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                }
                ImageDisplayUtil.display(context, avatarView, topicBody.getPhoto(), R.drawable.icon_user_head_portrait);
                avatarView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAvatarClick();
                        }
                    }
                });
                authorView.setText(topicBody.getCreaterName());
                authorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAuthorClick();
                        }
                    }
                });
                publishTimeView.setText(formatDateTime(topicBody.getCreate_time()));
                // The group line appears only for a multi-group list with a group that has a
                // non-blank name. The blue span starts after the fixed two-character prefix; for
                // example, a group named "Math" is coloured from index 2 to 6. Tapping the line
                // opens GroupSimpleActivity with that group.
                if (multiGroup && group != null && !StringUtils.isBlank(group.getName())) {
                    String fields = "来自" + group.getName();
                    SpannableString fieldSpannableString = new SpannableString(fields);
                    fieldSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自".length(), fields.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    fromView.setText(fieldSpannableString);
                    fromView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GroupSimpleActivity.class);
                            intent.putExtra("group", group);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    fromView.setVisibility(View.GONE);
                }
                organizationView.setText(topicBody.getCreaterFacility());

                // After each layout pass, for a topic of type 15 shown with a live manager, the
                // room layout's minimum height is set to the attachment layout's height. The
                // callback reads this.topic at that time, so it uses the most recently bound
                // topic.
                roomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (liveManager != null && TopicView.this.topic.getTopicType() == 15) {
                            roomLayout.setMinimumHeight(attachmentLayout.getHeight());
                        }
                    }
                });
                // The title is hidden first and shown again only when it is non-empty.
                // buildHighlightedText colours the ranges it finds, then UrlSpanUtil adds link
                // spans whose URLs open in WebAppViewerActivity. LinkMovementMethod is what lets
                // those ClickableSpans receive taps.
                titleView.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(topicBody.getTitle())) {
                    SpannableStringBuilder sb = buildHighlightedText(topicBody.getTitle());
                    UrlSpanUtil.addUrlSpans(sb,
                            new UrlSpanUtil.OpenUrlHandler() {
                                @Override
                                public void openUrl(String url) {
                                    WebViewerParams params = new WebViewerParams();
                                    params.setUrl(url);
                                    Intent intent = new Intent(context, WebAppViewerActivity.class);
                                    intent.putExtra("webViewerParams", params);
                                    context.startActivity(intent);
                                }
                            });
                    titleView.setText(sb);
                    titleView.setMovementMethod(LinkMovementMethod.getInstance());
                    titleView.setVisibility(View.VISIBLE);
                }
                // The body text follows the same steps as the title: hide it, build highlight and
                // link spans, then show it only when the text is non-empty.
                bodyTextView.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(topicBody.getText_content())) {
                    SpannableStringBuilder sb = buildHighlightedText(topicBody.getText_content());
                    UrlSpanUtil.addUrlSpans(sb,
                            new UrlSpanUtil.OpenUrlHandler() {
                                @Override
                                public void openUrl(String url) {
                                    WebViewerParams params = new WebViewerParams();
                                    params.setUrl(url);
                                    Intent intent = new Intent(context, WebAppViewerActivity.class);
                                    intent.putExtra("webViewerParams", params);
                                    context.startActivity(intent);
                                }
                            });
                    bodyTextView.setText(sb);
                    bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    bodyTextView.setVisibility(View.VISIBLE);
                }
                // The edit note is shown only when the body carries update text.
                if (StringUtils.isEmpty(topicBody.getUpdateText())) {
                    updateTipView.setVisibility(View.GONE);
                } else {
                    updateTipView.setText(topicBody.getUpdateText());
                    updateTipView.setVisibility(View.VISIBLE);
                }
                List<TopicImage> images = topic.getTopicBody().getImg_data();
                // The URL list and the thumbnail row are reset on every bind, so an earlier
                // topic's images never stay behind.
                imageUrls = new ArrayList<String>();
                imageLayout.removeAllViews();
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        TopicImage image = images.get(i);
                        final View imgLayout = inflater.inflate(R.layout.topic_image, null);
                        // Each thumbnail is inflated from topic_image. The divider of the last one
                        // is hidden, so a three-image topic shows two dividers.
                        if (i == images.size() - 1) {
                            imgLayout.findViewById(R.id.ivLine).setVisibility(GONE);
                        }
                        imageLayout.addView(imgLayout);
                        ImageView imageView = (ImageView) imgLayout.findViewById(R.id.ivImage);
                        imageView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showMoreMenu();
                                return true;
                            }
                        });
                        // When a thumbnail height is known, the view is sized to the thumbnail's
                        // width and height before loading. Otherwise the layout's own size is
                        // kept.
                        if (image.getLitHeight() > 0) {
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.width = image.getLitWidth();
                            params.height = image.getLitHeight();
                            imageView.setLayoutParams(params);
                        }
                        // The full-size URL goes into imageUrls for the viewer, while the
                        // thumbnail URL is what gets displayed. Index i ties the two together.
                        imageUrls.add(image.getImgUrl());
                        loadImage(i, imageView, image.getLitimg());
                    }
                }
                if (images == null || images.isEmpty()) {
                    imageLayout.setVisibility(View.GONE);
                } else {
                    imageLayout.setVisibility(View.VISIBLE);
                }
                // An isPraise value of 0 shows the not-yet-praised icon; any other value shows the
                // praised icon.
                if (topicBody.getIsPraise() == 0) {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_do_praise), null, null, null);
                } else {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_do_praised), null, null, null);
                }
                setPraiseUsers(topic);
                // Each type builds its own "from" line for forwardTipView; types not handled here
                // leave it untouched. Types 1, 2 and 18 make the source name a blue, tappable span
                // that opens the user-info page, and italicise the whole line.
                int type = topicBody.getType();
                SpannableString fromSpannableString = null;
                if (type == 1) {
                    String fromString = context.getString(R.string.topiclist_code_from);
                    String name = topicBody.getSource_createrName();
                    String slotName = "的" + topicBody.getSource_circleName();
                    String slotName2 = "小组";
                    // The line is the prefix, the source creator name, "的" plus the circle name,
                    // and a fixed suffix. For example, a prefix of length 2 and the name "Li" put
                    // the tappable span at indices 2 to 4.
                    String fields = fromString + name + slotName + slotName2;
                    fromSpannableString = new SpannableString(fields);
                    fromSpannableString.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            openUserInfo(topicBody.getSource_createrId());
                        }
                    }, fromString.length(), fromString.length() + name.length(), Spanned.SPAN_MARK_MARK);
                    fromSpannableString
                            .setSpan(
                                    new ForegroundColorSpan(
                                            Color.parseColor("#FF0066CC")
                                    ),
                                    fromString.length(),
                                    fromString.length()
                                            + name.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                    fromSpannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, fields.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (type == 2) {
                    String fromString = context.getString(R.string.topiclist_code_from);
                    String name = topicBody.getSource_createrName();
                    String slotName = "的笔记";
                    String fields = fromString + name + slotName;
                    fromSpannableString = new SpannableString(fields);
                    fromSpannableString.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            openUserInfo(topicBody.getSource_createrId());
                        }
                    }, fromString.length(), fromString.length() + name.length(), Spanned.SPAN_MARK_MARK);
                    fromSpannableString
                            .setSpan(
                                    new ForegroundColorSpan(
                                            Color.parseColor("#FF0066CC")
                                    ),
                                    fromString.length(),
                                    fromString.length()
                                            + name.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                    fromSpannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, fields.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (type == 3 || type == 4 || type == 5 || type == 6) {
                    Attachment att = null;
                    if (topicBody.getAttachment() != null && !topicBody.getAttachment().isEmpty()) {
                        att = topicBody.getAttachment().get(0);
                    }
                    if (att != null && att.getAtt_subject() != null) {
                        String fromText = null;
                        AttSubject subject = att.getAtt_subject();
                        String courseName = null;
                        if (subject.getCategory() == 0) {
                            courseName = subject.getSubjectTitle();
                            if (courseName != null) {
                                fromText = context.getString(R.string.topiclist_code_from) + "\"" + courseName + "\"";
                            }
                        } else if (subject.getCategory() == 1) {
                            courseName = subject.getChapterTitle();
                            if (courseName != null) {
                                fromText = context.getString(R.string.topiclist_code_from) + "\"" + courseName + "\"";
                            }
                        }
                        if (fromText != null) {
                            fromSpannableString = new SpannableString(fromText);
                        }
                    }
                } else if (type == 18) {
                    Attachment att = null;
                    if (topicBody.getAttachment() != null && !topicBody.getAttachment().isEmpty()) {
                        att = topicBody.getAttachment().get(0);
                    }
                    if (att != null && att.getAtt_clouddisk() != null) {
                        String fromString = context.getString(R.string.topiclist_code_from);
                        String name = att.getAtt_clouddisk().getAuthor();
                        // A null or empty author becomes "", so the tappable and coloured spans
                        // have zero length and only the italic span remains visible.
                        if (StringUtils.isEmpty(name)) {
                            name = "";
                        }

                        String slotName = "的云盘";
                        String fields = fromString + name + slotName;
                        fromSpannableString = new SpannableString(fields);
                        fromSpannableString.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                openUserInfo(topicBody.getSource_createrId());
                            }
                        }, fromString.length(), fromString.length() + name.length(), Spanned.SPAN_MARK_MARK);
                        fromSpannableString
                                .setSpan(
                                        new ForegroundColorSpan(
                                                Color.parseColor("#FF0066CC")
                                        ),
                                        fromString.length(),
                                        fromString.length()
                                                + name.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                        fromSpannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, fields.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (type == 11) {
                    Attachment att = null;
                    if (topicBody.getAttachment() != null && !topicBody.getAttachment().isEmpty()) {
                        att = topicBody.getAttachment().get(0);
                    }
                    if (att != null && att.getAtt_resource() != null) {
                        AttResource resource = att.getAtt_resource();
                        String userId = LoginManager.getInstance(context).getLoginUser().getId();
                        if (!StringUtils.isEmpty(resource.getCreatorId())) {
                            String creatorId = resource.getCreatorId();
                            final int generation = bindGeneration;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = handler.obtainMessage(FolderHandler.WHAT_FOLDER, com.elnoren.mobile.note.NoteUtils.getFolderName(context, userId, creatorId));
                                    message.arg1 = generation;
                                    handler.sendMessage(message);
                                }
                            }).start();
                        }
                    }
                } else if (type == 17) {
                    Attachment att = null;
                    if (topicBody.getAttachment() != null && !topicBody.getAttachment().isEmpty()) {
                        att = topicBody.getAttachment().get(0);
                    }
                    String courseName = null;
                    if (att != null && att.getAtt_course() != null) {
                        courseName = att.getAtt_course().getCourseName();
                    }
                    // Type 17 shows the first attachment's course name inside the fixed course
                    // wording, with no spans.
                    if (courseName != null) {
                        fromSpannableString = new SpannableString("此话题转自课程《" + courseName + "》");
                    }
                }
                // forwardTipView is made visible only when one of the branches above produced a
                // line.
                if (fromSpannableString != null) {
                    forwardTipView.setText(fromSpannableString);
                    forwardTipView.setMovementMethod(new LinkMovementMethod());
                    forwardTipView.setVisibility(View.VISIBLE);
                }
                // Attachments are bound first and the reward line second. setRewardText requires a
                // non-null rewardInfo with a non-null list.
                setAttachment(topic);
                setRewardText(rewardInfo);
            }
        }
    }

    /**
     * Created in init, so its messages are handled on the thread that constructed the view.
     */
    FolderHandler handler;
    /**
     * Incremented by each bindTopic call. A folder result is applied only if the arg1 it carries
     * still equals this value.
     */
    private int bindGeneration;

    /**
     * An inner class, not a static one, because it reads bindGeneration, context and
     * forwardTipView from the enclosing view.
     */
    public class FolderHandler extends Handler {
        public static final int WHAT_FOLDER = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_FOLDER:
                    // Drops a reply from a lookup started for an earlier topic. Without this
                    // check, a slow reply could stamp the wrong folder onto a recycled view.
                    if (msg.arg1 != bindGeneration) {
                        return;
                    }
                    String result = (String) msg.obj;
                    if (result == null || result.length() == 0) {
                        return;
                    }
                    try {
                        // The result is parsed twice: its "msg" field holds another JSON object as
                        // a string. For example, {"msg":"{\"name\":\"Docs\",\"uid\":\"7\"}"} gives
                        // the name Docs and the uid 7. A missing key throws JSONException, which
                        // is caught and leaves the view unchanged.
                        JSONObject json = new JSONObject(new JSONObject(result).getString("msg"));
                        String name = json.getString("name");
                        String uid = json.getString("uid");
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(uid)) {
                            return;
                        }
                        final String createrId = uid;
                        String fromString = TopicView.this.context.getString(R.string.topiclist_code_from);
                        String folderName = name;
                        String slotName = "的文件夹";
                        String fields = fromString + folderName + slotName;
                        SpannableString fromSpannableString = new SpannableString(fields);
                        // The folder name becomes a blue, tappable span that opens
                        // LoginInfoActivity for the returned uid. The whole line is set in
                        // italics.
                        fromSpannableString.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(TopicView.this.context, LoginInfoActivity.class);
                                intent.putExtra("uid", createrId);
                                TopicView.this.context.startActivity(intent);
                            }
                        }, fromString.length(), fromString.length() + folderName.length(), Spanned.SPAN_MARK_MARK);
                        fromSpannableString
                                .setSpan(
                                        new ForegroundColorSpan(
                                                Color.parseColor("#FF0066CC")
                                        ),
                                        fromString.length(),
                                        fromString.length()
                                                + folderName.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                        fromSpannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, fields.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        forwardTipView.setText(fromSpannableString);
                        forwardTipView.setMovementMethod(new LinkMovementMethod());
                        forwardTipView.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * Counts above 9999 show a bare "9999+" without the formatted label. Any other count, for
     * example 10000 versus 9999, is inserted into the topiclist_code_replycount format string.
     */
    public void setReplyCount(int count) {
        if (count > 9999) {
            replyCountView.setText("9999+");
        } else {
            replyCountView.setText(context.getString(R.string.topiclist_code_replycount, count));
        }
    }

    /**
     * 设置打赏文案
     */
    public void setRewardText(RewardUserInfo rewardInfo) {
        // Lists at most three reward names, separated by commas. [A, B] gives "A,B", while [A, B,
        // C] and [A, B, C, D] both give "A,B,C" plus the trailing "等", because the i == 2 check
        // runs before the last-item check. The blue span covers only the formatted count text that
        // follows the names. An empty list hides the view.
        rewardCount = rewardInfo.getRewardCount();
        List<RewardListUserBean> rewardLists = rewardInfo.getRewardLists();
        int rewardListSize = rewardLists.size();
        String rewardedUser = String.format(getContext().getString(R.string.how_user_reward), rewardCount);

        if (rewardListSize == 0) {
            rewardListView.setVisibility(View.GONE);
        } else {
            String userNames = "";
            for (int i = 0; i < rewardLists.size(); i++) {
                RewardListUserBean rewardListUserBean = rewardLists.get(i);
                if (i == 2) {
                    userNames = userNames + rewardListUserBean.getName() + "等";
                    break;
                } else if (i == rewardLists.size() - 1) {
                    userNames = userNames + rewardListUserBean.getName();
                } else {
                    userNames = userNames + rewardListUserBean.getName() + ",";
                }
            }
            SpannableString rewardSpanString = new SpannableString(userNames + rewardedUser);
            int listNamesEnd = userNames.length();
            int rewardedUsersEnd = userNames.length() + rewardedUser.length();
            rewardSpanString.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#0066CC")), listNamesEnd, rewardedUsersEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardListView.setText(rewardSpanString);
            rewardListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * UriUtil returns a map from each range's start index to its end index, so only one range can
     * begin at a given index. Each range is coloured blue; a null or empty map leaves the text
     * unstyled.
     */
    private SpannableStringBuilder buildHighlightedText(String content) {
        SparseIntArray indexes = UriUtil.findHighlightRanges(content);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        builder.setSpan(null, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (indexes != null && indexes.size() > 0) {
            for (int i = 0; i < indexes.size(); i++) {
                int start = indexes.keyAt(i);
                int end = indexes.get(start);
                builder.setSpan(
                        new ForegroundColorSpan(
                                Color.parseColor("#FF0066CC")
                        ),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return builder;
    }

    public void clearState() {

    }

    /**
     * The click listener reads the imageUrls field when the tap happens and opens the viewer at
     * position. The displayed image uses a default placeholder until it loads.
     */
    private void loadImage(final int position, final ImageView imageView, String imageUrl) {
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(position, imageUrls);
            }
        });
        ImageDisplayUtil.displayScaled(context, imageView, imageUrl, 0, R.drawable.ic_default_image);
    }

    /**
     * onBeforeAction runs before the viewer starts. The viewer receives a Bundle under "args"
     * holding the start offset and the full URL list.
     */
    private void openImageViewer(int position, ArrayList<String> imageUrls) {
        if (listener != null) {
            listener.onBeforeAction();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("offset", position);
        bundle.putStringArrayList("imageUrlList", imageUrls);
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    /**
     * Builds the praise line from at most the first three entries and skips null names. With [A,
     * B, C, D], the loop yields "A、B、C" and then a trailing space. Both branches leave the panel
     * visible; with no praisers, the names text is just cleared.
     */
    public void setPraiseUsers(Topic topic) {
        TopicBody topicBody = topic.getTopicBody();
        if (topicBody != null) {
            if (topicBody.getPraise_users() != null && !topicBody.getPraise_users().isEmpty()) {
                praisePanel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TopicView.this.context, PraiseUserActivity.class);
                        intent.putExtra("topicId", topicBody.getId());
                        intent.putExtra("praiseCount", topicBody.getPraise_count());
                        context.startActivity(intent);
                    }
                });
                List<PraiseUser> praiseUsers = topicBody.getPraise_users();
                String praiseUserNames = "";
                for (int i = 0; i < praiseUsers.size() && i < 3; i++) {
                    PraiseUser user = praiseUsers.get(i);
                    String name = user.getUname();
                    if (name == null) {
                        continue;
                    }
                    if (i < 2 && i < praiseUsers.size() - 1) {
                        praiseUserNames += name + "、";
                    } else {
                        praiseUserNames += name;
                    }
                }
                praiseUserNames += " ";
                MarginLayoutParams param = (MarginLayoutParams) praiseTagView.getLayoutParams();
                int paddingRight = DensityUtils.dp2px(context, 100.0F);
                SpannableString spanString = null;
                // Up to three praises use the short "like this" text, and larger counts embed the
                // total. The names text reserves 100dp or 160dp on its right, and the tag view
                // gets the same amount as a negative left margin, so the tag is drawn inside that
                // reserved space.
                if (topicBody.getPraise_count() <= 3) {
                    spanString = new SpannableString(context.getString(R.string.pcenter_contents_likethis));
                } else {
                    spanString = new SpannableString(context.getString(R.string.pcenter_contents_and) + topicBody.getPraise_count() + context.getString(R.string.pcenter_contents_peoplelikethis));
                    paddingRight = DensityUtils.dp2px(context, 160.0F);
                }
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099FF"))
                        , 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                praiseUsersText.setText(praiseUserNames);
                praiseTagView.setText(spanString);
                praiseUsersText.setPadding(DensityUtils.dp2px(context, 12.0F), 0, paddingRight, 0);
                param.leftMargin = -paddingRight;
                praiseTagView.setLayoutParams(param);
                praisePanel.setVisibility(View.VISIBLE);
            } else {
                praiseUsersText.setText("");
                praisePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the attachment row from scratch. Each attachment gets an AttachmentItemView with
     * 5dp margins on every side. The row becomes visible as soon as one item is added, and it is
     * hidden when there are none.
     */
    private void setAttachment(final Topic topic) {
        attachmentLayout.removeAllViews();
        TopicBody topicBody = topic.getTopicBody();
        if (topicBody.getAttachment() != null && !topicBody.getAttachment().isEmpty()) {
            List<Attachment> attachments = topicBody.getAttachment();
            for (int i = 0; i < attachments.size(); i++) {
                final Attachment attachment = attachments.get(i);
                final AttachmentItemView itemView = new AttachmentItemView(context);
                int margin = DensityUtils.dp2px(getContext(), 5.0F);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rlp.setMargins(margin, margin, margin, margin);
                itemView.setLayoutParams(rlp);
                attachmentLayout.addView(itemView);
                // Live status is loaded only when a live manager was passed in, the attachment
                // type is 15, the chat course type is 4, and the course carries live params. The
                // status is stored on the course before itemView.bind reads it.
                if (liveManager != null && attachment.getAttachmentType() == 15) {
                    AttChatCourse attChatCourse = attachment.getAtt_chat_course();
                    if (attChatCourse != null && attChatCourse.getType() == 4) {
                        LiveParams liveParams = attChatCourse.getLiveParams();
                        if (liveParams != null) {
                            LiveId liveId = new LiveId();
                            liveId.setStreamName(liveParams.getStreamName());
                            liveId.setVdoid(liveParams.getVdoid());
                            attChatCourse.setLiveStatus(liveManager.loadStatus(liveId));
                        }
                    }
                }
                // The delete icon and top line are hidden after binding. Chat-course views whose
                // course type is not 4 also hide their details.
                itemView.bind(attachment, true);
                itemView.deleteIcon.setVisibility(View.GONE);
                itemView.topLine.setVisibility(View.GONE);
                if (itemView.attachmentView.dataView instanceof ChatCourseAttachmentView) {
                    ChatCourseAttachmentView attView = (ChatCourseAttachmentView) itemView.attachmentView.dataView;
                    if (attachment.getAtt_chat_course() != null && attachment.getAtt_chat_course().getType() != 4) {
                        attView.hideDetails();
                    }
                }
                attachmentLayout.setVisibility(View.VISIBLE);
                // 长按事件
                ViewAttachment va = (ViewAttachment) itemView.findViewById(R.id.viewAttachment);
                // A long press on an attachment's content opens the attachment menu anchored to
                // that item, not the topic-wide popup.
                va.setOnContentLongClickListener(new ViewAttachment.OnContentLongClickListener() {
                    @Override
                    public void onContentLongClick() {
                        showAttachmentMenu(itemView, attachment);
                    }
                });
            }
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the same permissions as showMoreMenu but ignores isSuperMan, folder and
     * folderPosition. The full item list appears only when the body is empty and all four
     * permissions hold. Otherwise an empty body gets forward and report, and a non-empty body gets
     * forward alone. Type 19 attachments never list forward; in the non-empty case no popup is
     * shown for them.
     */
    private void showAttachmentMenu(View anchor, final Attachment attachment) {
        if (topic != null) {
            // 获取权限
            if (topic.getUserAuth() != null) {
                operationAuth = topic.getUserAuth().getOperationAuth();
            } else {
                operationAuth = new OperationAuth();
            }
            boolean canDelete = false;// 权限--可删除
            boolean canTop = false;// 权限--可置顶
            boolean canEdit = false;// 权限--可编辑
            boolean canMove = false;// 权限--可移动
            if (("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId())
                    || (operationAuth != null && operationAuth.getDelete() == 1)) {
                canDelete = true;
            }
            if (operationAuth != null && operationAuth.getTopSet() == 1) {
                canTop = true;
            }
            if (("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId()) || (operationAuth != null && operationAuth.getUpdate() == 1)) {
                canEdit = true;
            }
            if (operationAuth != null && operationAuth.getAddTopicToFolder() == 1) {
                canMove = true;
            }
            ToolbarPopup popup = new ToolbarPopup();
            // The top value picks the wording: 1 offers unpin and 0 offers pin. Any other value
            // falls through to the forward-only branch.
            if (isBodyEmpty() && topic.getTopicBody().getTop() == 1) {
                // 帖子标题内容都为空
                if (canEdit && canDelete && canTop && canMove) {
                    // 权限够
                    if (attachment.getAttachmentType() == 19) {
                        popup.showPopup(context, anchor, new String[]{"编辑", "删除", "取消置顶", "移动", "举报"});
                    } else {
                        popup.showPopup(context, anchor, new String[]{"转发", "编辑", "删除", "取消置顶", "移动", "举报"});
                    }
                    popup.setListener(new ToolbarPopup.ToolbarPopupListener() {

                        @Override
                        public void onItemClicked(String text) {
                            handleMenuAction(text, attachment);
                        }
                    });
                } else {
                    // 权限不够
                    if (attachment.getAttachmentType() == 19) {
                        popup.showPopup(context, anchor, new String[]{"举报"});
                    } else {
                        popup.showPopup(context, anchor, new String[]{"转发", "举报"});
                    }
                    popup.setListener(new ToolbarPopup.ToolbarPopupListener() {

                        @Override
                        public void onItemClicked(String text) {
                            handleMenuAction(text, attachment);
                        }
                    });
                }

            } else if (isBodyEmpty() && topic.getTopicBody().getTop() == 0) {
                // 帖子标题内容为空
                // 说明有附件
                if (canEdit && canDelete && canTop && canMove) {
                    // 权限够
                    if (attachment.getAttachmentType() == 19) {
                        popup.showPopup(context, anchor, new String[]{"编辑", "删除", "置顶", "移动", "举报"});
                    } else {
                        popup.showPopup(context, anchor, new String[]{"转发", "编辑", "删除", "置顶", "移动", "举报"});
                    }
                    popup.setListener(new ToolbarPopup.ToolbarPopupListener() {

                        @Override
                        public void onItemClicked(String text) {
                            handleMenuAction(text, attachment);
                        }
                    });
                } else {
                    // 权限不够
                    if (attachment.getAttachmentType() == 19) {
                        popup.showPopup(context, anchor, new String[]{"举报"});
                    } else {
                        popup.showPopup(context, anchor, new String[]{"转发", "举报"});
                    }
                    popup.setListener(new ToolbarPopup.ToolbarPopupListener() {

                        @Override
                        public void onItemClicked(String text) {
                            handleMenuAction(text, attachment);
                        }
                    });
                }
            } else {
                if (attachment.getAttachmentType() != 19) {
                    popup.showPopup(context, anchor, new String[]{"转发"});
                }
                popup.setListener(new ToolbarPopup.ToolbarPopupListener() {

                    @Override
                    public void onItemClicked(String text) {
                        handleMenuAction(text, attachment);
                    }
                });
            }
        }
    }

    /**
     * Dispatches by comparing the clicked label with the LABEL constants. An unknown label does
     * nothing, and every branch except forward needs a listener.
     */
    private void handleMenuAction(String action, Attachment attachment) {
        if (StringUtils.isEqual(LABEL_FORWARD, action)) {
            forwardAttachment(attachment);
        } else if (StringUtils.isEqual(LABEL_EDIT, action)) {
            if (listener != null) {
                listener.onEdit();
            }
        } else if (StringUtils.isEqual(LABEL_DELETE, action)) {
            if (listener != null) {
                listener.onDelete();
            }
        } else if (StringUtils.isEqual(LABEL_TOP, action)) {
            if (listener != null) {
                listener.onTop();
            }
        } else if (StringUtils.isEqual(LABEL_UNTOP, action)) {
            if (listener != null) {
                listener.onCancelTop();
            }
        } else if (StringUtils.isEqual(LABEL_MOVE, action)) {
            if (listener != null) {
                listener.onMove();
            }
        } else if (StringUtils.isEqual(LABEL_REPORT, action)) {
            if (listener != null) {
                listener.onReport();
            }
        }
    }

    /**
     * Forwards the bound topic together with just this one attachment through ForwardHelper. The
     * source type and the forward mode are both passed as 1.
     */
    private void forwardAttachment(Attachment attachment) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(1);
        sourceData.setTopic(this.topic);
        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.add(attachment);
        ForwardHelper.forward(context, 1, sourceData, attachments);
    }

    /**
     * Builds a copy of the source topic whose only attachment is the given one. Title, text,
     * content and share URL are set to empty strings, and the body type is set to 1; every other
     * field is copied across.
     */
    private Topic buildForwardTopic(Topic sourceTopic, Attachment attachment) {
        Topic topic = new Topic();
        TopicBody body = new TopicBody();
        List<Attachment> attachments = new ArrayList<>();
        attachments.add(attachment);

        // 设置topicBody信息
        body.setImg_data(sourceTopic.getContent_imgs());
        body.setText_content("");
        body.setTitle("");
        body.setType(1);
        body.setChoice(sourceTopic.getChoice());
        body.setCreate_time(sourceTopic.getCreate_time());
        body.setCreaterFacility(sourceTopic.getCreaterFacility());
        body.setCreaterName(sourceTopic.getCreaterName());
        body.setCreaterId(sourceTopic.getCreaterId());
        body.setId(sourceTopic.getId());
        body.setIsPraise(sourceTopic.getIsPraise());
        body.setIsRepost(sourceTopic.getIsRepost());
        body.setPhoto(sourceTopic.getPhoto());
        body.setPraise_count(sourceTopic.getPraise_count());
        body.setReadPersonCount(sourceTopic.getReadPersonCount());
        body.setShareUrl("");
        body.setReply_count(sourceTopic.getReply_count());

        topic.setAttachment(attachments);
        topic.setTopicBody(body);
        topic.setChoice(sourceTopic.getChoice());
        topic.setContent("");
        topic.setContent_imgs(sourceTopic.getContent_imgs());
        topic.setCreaterId(sourceTopic.getCreaterId());
        topic.setCreaterName(sourceTopic.getCreaterName());
        topic.setCreate_time(sourceTopic.getCreate_time());
        topic.setId(sourceTopic.getId());
        topic.setIsPraise(sourceTopic.getIsPraise());
        topic.setPhoto(sourceTopic.getPhoto());
        topic.setPraise_count(sourceTopic.getPraise_count());
        topic.setReply_count(sourceTopic.getReply_count());
        topic.setTitle("");
        topic.setTop(sourceTopic.getTop());
        topic.setCreaterFacility(sourceTopic.getCreaterFacility());
        topic.setIsRepost(sourceTopic.getIsRepost());
        topic.setType(sourceTopic.getType());
        topic.setReadPersonCount(sourceTopic.getReadPersonCount());
        topic.setShareUrl("");
        topic.setGroup(sourceTopic.getGroup());
        return topic;
    }

    /**
     * True only when title, text and image list are all empty. A null image list counts as empty,
     * and a topic must be bound.
     */
    public boolean isBodyEmpty() {
        boolean hasTitle = StringUtils.isEmpty(topic.getTopicBody().getTitle());
        boolean hasContent = StringUtils.isEmpty(topic.getTopicBody().getText_content());
        List<TopicImage> imgs = topic.getTopicBody().getImg_data();
        boolean hasImg = imgs == null || imgs.size() == 0;

        return (hasTitle && hasContent && hasImg);
    }

    /**
     * Uses the same rule as bindTopic: 0 shows the not-yet-praised icon and any other value shows
     * the praised icon.
     */
    public void setPraiseState(int isPraise) {
        if (isPraise == 0) {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_do_praise), null, null, null);
        } else {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_do_praised), null, null, null);
        }
    }

    /**
     * Elapsed times up to one minute, and any time in the future, give the fixed "just now" text.
     * Under an hour gives whole minutes, so 150000ms becomes "2分钟前"; under a day gives whole
     * hours. Older times show the month and day in the current year, and the full date otherwise.
     */
    private String formatRelativeTime(long time) {
        long currentTime = System.currentTimeMillis();
        long xTime = currentTime - time;
        if (xTime <= 60 * 1000) {
            return "刚刚";
        } else if (xTime < 60 * 60 * 1000) {
            xTime = xTime / (60 * 1000);
            return xTime + "分钟前";
        } else if (xTime < 24 * 60 * 60 * 1000) {
            xTime = xTime / (60 * 60 * 1000);
            return xTime + "小时前";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            String currentData = format.format(new Date()).toString();
            String timeYear = format.format(new Date(time)).toString();
            if (timeYear.equals(currentData)) {
                format = new SimpleDateFormat("MM-dd");
                return format.format(new Date(time)).toString();
            } else {
                format = new SimpleDateFormat("yyyy-MM-dd");
                return format.format(new Date(time)).toString();
            }
        }
    }

    /**
     * Uses the device's default time zone. A time in the current year shows the month, day and
     * time, for example "03-05 14:07"; other years add the year in front.
     */
    private String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String currentData = format.format(new Date()).toString();
        String timeYear = format.format(new Date(time)).toString();
        if (timeYear.equals(currentData)) {
            format = new SimpleDateFormat("MM-dd HH:mm");
            return format.format(new Date(time)).toString();
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format.format(new Date(time)).toString();
        }
    }

    /**
     * fromSelf is true when the current user created the topic or may update it. It is computed
     * only when the user, topic and auth are all non-null. The title and body both report
     * onContentClick with that flag; the reward views are matched by identity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        boolean fromSelf = false;
        if (currentUser != null && topic != null && operationAuth != null) {
            fromSelf = ("" + currentUser.getId()).equals("" + topic.getTopicBody().getCreaterId())
                    || (operationAuth != null && operationAuth.getUpdate() == 1);
        }
        if (id == io.vov.vitamio.R.id.tvTitle) {
            if (listener != null) {
                listener.onContentClick(fromSelf);
            }
        } else if (id == com.fanzhou.core.R.id.tvContent) {
            if (listener != null) {
                listener.onContentClick(fromSelf);
            }
        } else if (v == rewardView) {
            openReward();
        } else if (v == rewardListView) {
            openRewardList();
        }
    }

    /**
     * Opens the reward list with the body id, category "8", the stored rewardCount and the creator
     * id. Without a bound topic, the activity starts with no extras.
     */
    private void openRewardList() {
        Intent rewardedIntent = new Intent(context, RewardUserListActivity.class);
        if (topic != null) {
            if (topic.getTopicBody() != null) {
                rewardedIntent.putExtra("id", "" + topic.getTopicBody().getId());
            }
            rewardedIntent.putExtra("category", "8");
            rewardedIntent.putExtra("rewardCount", rewardCount);
            rewardedIntent.putExtra("createid", "" + topic.getCreaterId());
        }
        context.startActivity(rewardedIntent);
    }

    /**
     * 打赏
     */
    private void openReward() {
        // Does nothing unless the topic has a group. When the current user is the creator, it
        // shows a toast instead of opening the reward page. The description falls back in order:
        // title, content, images, a red packet in the first attachment, and finally a generic
        // attachment label.
        if (topic != null && topic.getGroup() != null) {
            if (LoginManager.getInstance(context).getLoginUser().getId().equals("" + topic.getCreaterId())) {
                ToastUtils.show(context, R.string.topic_reward_toast);
            } else {
                String desc = "";
                if (topic.getTitle() != null) {
                    desc = topic.getTitle();
                } else if (topic.getContent() != null) {
                    desc = topic.getContent();
                } else if (topic.getContent_imgs() != null) {
                    desc = "[图片]";
                } else if (topic.getAttachment() != null
                        && topic.getAttachment().get(0)
                        .getAtt_red_packet() != null) {
                    desc = "[红包]";
                } else {
                    desc = "[附件]";
                }

                StringBuilder res = new StringBuilder();
                RewardUserResBean mRewardUserResBean = new RewardUserResBean();
                mRewardUserResBean.setAppid(1);
                mRewardUserResBean.setName(topic.getGroup().getName());

                String topicDesc = null;
                // Descriptions longer than 10 characters are cut to their first 9, so a
                // 12-character title keeps 9 characters while a 10-character title is kept whole.
                if (desc != null && desc.length() > 10) {
                    topicDesc = desc.substring(0, 9);
                } else if (desc != null) {
                    topicDesc = desc;
                }
                mRewardUserResBean.setName2(topicDesc);
                mRewardUserResBean.setDiscription(getContext().getString(R.string.topic_reward));
                mRewardUserResBean.setStype(3);
                mRewardUserResBean.setSid(topic.getGroup().getId());
                mRewardUserResBean.setSid2(topic.getId() + "");

                Group group = topic.getGroup();
                List<String> logoes = new ArrayList<String>();
                // Builds a JSON object by hand: a "logo" field holding the group logo or the photo
                // list joined with ";", followed by the bean's JSON without its opening brace. For
                // example, logos [x, y] and {"appid":1,...} give {"logo":"x;y","appid":1,...}. A
                // group with neither logo nor photos gives "logo":"".
                res.append("{\"logo\":\"");
                if (group != null) {
                    if (group.getLogo() != null) {
                        logoes.add(group.getLogo());
                    } else if (group.getPhotoList() != null) {
                        logoes.addAll(group.getPhotoList());
                    }
                    for (int i = 0; i < logoes.size(); i++) {
                        String logo = logoes.get(i);
                        if (i == logoes.size() - 1) {
                            res.append(logo);
                        } else {
                            res.append(logo).append(";");
                        }
                    }
                }
                res.append("\",");
                String json = JsonHelper.getInstance().toJson(mRewardUserResBean);
                String resEncode = URLEncoder.encode(res.append(json.substring(1, json.length())).toString());

                // Forms the post body as form fields, with the encoded JSON as res.
                // WebAppViewerActivity then posts it to the reward page.
                String postData = "category=8&sid=" + topic.getId() + "&res=" + resEncode + "&inUid=" + topic.getCreaterId();

                WebViewerParams rewardParams = new WebViewerParams();
                rewardParams.setTitle(context.getString(R.string.common_reward));
                rewardParams.setUrl("https://reward.example/mobile/api/ds/selectMoney");
                rewardParams.setUseClientTool(1);
                rewardParams.setPostData(postData);

                Intent rewardIntent = new Intent(context, WebAppViewerActivity.class);
                rewardIntent.putExtra("webViewerParams", rewardParams);
                context.startActivity(rewardIntent);

            }
        }
    }

    public void setTopicBodyListener(TopicBodyListener l) {
        this.listener = l;
    }

    /**
     * Callbacks for actions this view does not handle itself. They are invoked from click and menu
     * handlers. onBeforeAction runs before the long-press popup opens and before the image viewer
     * starts.
     */
    public interface TopicBodyListener {
        void onBeforeAction();

        void onContentClick(boolean fromSelf);

        void onDelete();

        void onPraise();

        void onTop();

        void onCancelTop();

        void onShare();

        void onEdit();

        void onLoadAll();

        void onAuthorClick();

        void onReport();

        void onReplyOrderClick();

        void onAvatarClick();

        void onMove();
    }

    private void openUserInfo(String uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Converts the numeric id to a string, so both overloads send the "uid" extra as a String.
     */
    private void openUserInfo(int uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", "" + uid);
        context.startActivity(intent);
    }

    /**
     * Hides the praise panel when there are no praises and at most one reply. For example, 0
     * praises and 1 reply hide it, while 2 praises and 1 reply show the panel but hide the
     * reply-order button, which needs more than one reply.
     */
    public void setPraiseAndReplyVisibility(int praiseCount, int replyCount) {
        if (praiseCount <= 0 && replyCount <= 1) {
            praisePanel.setVisibility(View.GONE);
            return;
        } else {
            if (replyCount > 1) {
                replyOrderButton.setVisibility(View.VISIBLE);
            } else {
                replyOrderButton.setVisibility(View.GONE);
            }
            praisePanel.setVisibility(View.VISIBLE);
        }
    }

}
