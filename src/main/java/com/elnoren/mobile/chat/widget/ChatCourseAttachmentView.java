/*
 * Renders a chat attachment as a course card. setAttachment hides the card unless the attachment
 * is type 15 with a course payload, and otherwise fills the logo, title, subtitle, tip and details
 * row from that course. When clicks are attached, a tap goes to ChatCourseClickListener, which may
 * call back into openCourseWebPage to open a web viewer with the course URL extended by class,
 * teacher and user parameters. A long press is forwarded to the view's onContentLongClickListener.
 * Skin colors are applied separately through applyTheme or refresh, since binding does not touch
 * them.
 */
package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.AttCourseInfo;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.widget.GroupFolderMenu;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatCourseAttachmentView extends ViewAttachment {

    private View container;
    private View mainContent;
    private TextView titleText;
    private TextView subTitleText;
    private ImageView logoImage;
    private TextView tipText;
    private ViewGroup logoContainer;
    public View seeDetailsView;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Whether the window holding this card is shown; it is written only by
     * onWindowVisibilityChanged and read back through init.
     */
    private boolean visible = false;
    private AttChatCourse course;
    /**
     * Created lazily on the first valid bind and targeted at this card; its visibility is set from
     * the course status on each bind and it is hidden after every tap.
     */
    GroupFolderMenu menuView;

    public ChatCourseAttachmentView(Context context) {
        super(context);
        setup(context);

    }

    public ChatCourseAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Inflates the card once per instance, adds it full-width with wrapped height and finds the
     * child views; every other method reads these views, so this must run first, as both
     * constructors do.
     */
    private void setup(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        // Inflated with a null parent, so the root's own layout attributes are dropped and the
        // LinearLayout params passed to addView below apply instead.
        contentView = layoutInflater
                .inflate(R.layout.view_attachment_chat_course, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(contentView, params);
        bindViews(contentView);
        // A 70dp floor keeps cards with little text at a uniform minimum height.
        mainContent.setMinimumHeight(DensityUtils.dp2px(this.context, 70));
    }

    private void bindViews(View view) {
        logoImage = (ImageView) view.findViewById(R.id.ivImage);
        titleText = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        subTitleText = (TextView) view.findViewById(com.fanzhou.core.R.id.tvContent);
        logoContainer = (ViewGroup) view.findViewById(R.id.llImage);
        seeDetailsView = view.findViewById(R.id.llSeeDetails);
        tipText = (TextView) view.findViewById(R.id.tvTip);
        mainContent = view.findViewById(R.id.vMainContent);

        container = view.findViewById(R.id.rlcontainer);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Any state other than VISIBLE, whether INVISIBLE or GONE, counts as not visible.
        visible = visibility == View.VISIBLE;
        Log.d("ViewChatCourse", titleText.getText().toString() + ":" + visible);
    }

    /**
     * Returns the last visibility recorded above, false until the window is first shown; it
     * changes no state.
     */
    public boolean init() {
        return visible;
    }

    @Override
    public void setAttachment(Attachment att, boolean attachOnClick) {
        // A null attachment, any type other than 15, or a missing course payload hides the card
        // and drops both listeners, so a reused view does not act on an earlier course.
        if (att == null||att.getAttachmentType() != 15
                ||att.getAtt_chat_course() == null) {
            contentView.setVisibility(GONE);
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
            return;
        }

        contentView.setVisibility(VISIBLE);

        // Made once per instance; later binds reuse the same menu.
        if (menuView == null) {
            menuView = new GroupFolderMenu(getContext());
            menuView.setTargetView(this);
        }
        course = att.getAtt_chat_course();

        // resizeLogoUrl returns non-empty text for non-empty input, so in practice the logo area
        // is hidden only when the course has no logo.
        String logoUrl = null;
        if (!TextUtils.isEmpty(course.getLogo()))
            logoUrl = resizeLogoUrl(course.getLogo());
        if (StringUtils.isEmpty(logoUrl)) {
            logoContainer.setVisibility(View.GONE);
        } else {
            ImageDisplayUtil.displayImage(context, logoImage,
                    logoUrl, R.drawable.ic_default_image);
            logoContainer.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(course.getSubTitle())) {
            subTitleText.setVisibility(View.GONE);
        } else {
            subTitleText.setText(course.getSubTitle());
            subTitleText.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(course.getTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(course.getTitle());
            titleText.setVisibility(View.VISIBLE);
            // The title may wrap over several lines only when it is the sole text on the card,
            // with no logo and no subtitle; otherwise it is held to one line.
            if (StringUtils.isEmpty(logoUrl)
                    && StringUtils.isEmpty(course.getSubTitle())) {
                titleText.setSingleLine(false);
            } else
                titleText.setSingleLine();
        }

        // The menu shows only for a status 0 course hosted in LargeCourseMessageActivity; every
        // other case hides it.
        if (course.getStatus() == 0 && context instanceof LargeCourseMessageActivity) {
            menuView.setVisibility(View.VISIBLE);
        } else if (course.getStatus() == 0) {
            menuView.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.GONE);
        }

        // A blank status tip leaves the earlier tip text in place, and the fixed label below
        // overwrites any tip whenever the details row is shown.
        if (!StringUtils.isBlank(course.getCardStatusTip())) {
            tipText.setText(course.getCardStatusTip());
        }

        AttCourseInfo info = course.getCourseInfo();
        // Details are reachable with a non-blank URL, or with type 1 plus course info holding a
        // non-blank course id. For example, a blank URL, type 1 and course id "x" give noUrl
        // false, so the row is shown.
        boolean noUrl = StringUtils.isBlank(course.getUrl())
                && (course.getType() != 1 || info == null || StringUtils
                .isBlank(info.getCourseid()));
        if (noUrl) {
            seeDetailsView.setVisibility(View.GONE);
        } else {
            tipText.setText("查看详情");
            seeDetailsView.setVisibility(View.VISIBLE);
        }

        // With attachOnClick false, the listeners set by an earlier bind are left unchanged.
        if (attachOnClick) {
            bindClickListeners(course, info);
        }
    }

    /** Draws the card again as bound, in the current skin (a reused card in another list). */
    public void refresh() {
        applyTheme();
        requestLayout();
        invalidate();
    }

    /**
     * Re-reads backgrounds and text colors from the current skin through SkinManager; neither
     * setAttachment nor the constructors call it.
     */
    public void applyTheme() {
        container.setBackgroundResource(SkinManager.getSkinResourceId(context,R.drawable.bg_circle_border_ff0099ff));
        titleText.setTextColor(SkinManager.getSkinColor(context, com.elnoren.share.R.color.CommentTextColor));
        mainContent.setBackgroundResource(SkinManager.getSkinResourceId(context, com.elnoren.share.R.color.background));
        subTitleText.setTextColor(SkinManager.getSkinColor(context, com.fanzhou.core.R.color.CommentTextColor2));
        seeDetailsView.setBackgroundResource(SkinManager.getSkinResourceId(context, R.color.titleBackground));
        tipText.setTextColor(SkinManager.getSkinColor(context, com.elnoren.share.R.color.CommentTextColor));

    }

    /**
     * Rewrites a logo URL to ask for an image 68dp wide, with the height scaled from its rw and rh
     * query values. At 2x density defWidth is 136, so rw=200 and rh=100 give a height of
     * 136*100/200 = 68, and "origin" becomes "136_68Q50". A missing, zero or unparsable size makes
     * the requested height equal the width.
     */
    private String resizeLogoUrl(String logoUrl) {
        int defWidth = DensityUtils.dp2px(context, 68);
        if (!StringUtils.isEmpty(logoUrl)) {
            int width = 0;
            int height = 0;
            try {
                String widthStr = HttpRequestUtils.getUrlParam(logoUrl, "rw");
                if (!StringUtils.isEmpty(widthStr))
                    width = Integer.parseInt(widthStr);
                String heightStr = HttpRequestUtils.getUrlParam(logoUrl, "rh");
                if (!StringUtils.isEmpty(heightStr))
                    height = Integer.parseInt(heightStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (width == 0 || height == 0)
                height = defWidth;
            else {
                height = Math.round(defWidth * height / width);
            }
            // Only two URL shapes are rewritten: every "origin" occurrence is replaced, or in a
            // "star3" URL the first size token such as "300_200Q50" is swapped. Any other URL is
            // returned unchanged.
            if (logoUrl.contains("origin"))
                logoUrl = logoUrl.replace("origin", defWidth + "_" + height + "Q" + 50);
            else if (logoUrl.contains("star3")) {
                Pattern pattern = Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q" + 50 + "]*");
                Matcher matcher = pattern.matcher(logoUrl);
                logoUrl = matcher.replaceFirst(defWidth + "_" + height + "Q" + 50);
            }
        }
        return logoUrl;
    }

    /**
     * Creates new listener objects on each bind, capturing the course and info bound at that
     * moment.
     */
    private void bindClickListeners(final AttChatCourse course, final AttCourseInfo info) {
        contentView.setOnClickListener(new ChatCourseClickListener(this, course, info));
        contentView.setOnLongClickListener(new ChatCourseLongClickListener(this));
    }

    /**
     * Called by ChatCourseClickListener. It returns early on a fast repeat click or an empty URL;
     * otherwise it appends the query parameters and starts WebAppCommonViewer for a result.
     */
    void openCourseWebPage(AttChatCourse course, boolean isTeacher) {
        if (ClickUtils.isFastClick())
            return;
        String url = course.getUrl();
        if (TextUtils.isEmpty(url))
            return;
        String user = UrlBuilder.currentUserId(getContext());
        String uid = LoginManager.getInstance(getContext()).getUid();
        // Ends the URL with "?" or "&" so each parameter can be appended directly; for example,
        // "a?x=1" becomes "a?x=1&".
        String combinUrl = url.contains("?") ? url + "&" : url + "?";

        // A class id is used only when it is non-blank and not "0". An empty "classId=&" slot is
        // filled in place, an absent key is appended, and an existing non-empty value is kept.
        if (course.getCourseInfo() != null) {
            String classId = course.getCourseInfo().classid;
            if (!StringUtils.isBlank(classId) && !"0".equals(classId)) {
                if (combinUrl.contains("classId=&"))
                    combinUrl = combinUrl.replace("classId=", "classId=" + classId);
                else if (!combinUrl.contains("classId=")) {
                    combinUrl += "classId=" + classId + "&";
                }
            }
        }
        combinUrl += "tid=" + user + "&";
        if (!combinUrl.contains("uid="))
            combinUrl += ("uid=" + uid);
        else if (combinUrl.contains("uid=&"))
            combinUrl = combinUrl.replace("uid=&", "uid=" + uid + "&");
        // ut is "t" for a teacher and "s" otherwise. For example, "c?" with user id U, uid 7 and a
        // student ends as "c?tid=U&uid=7&ut=s".
        combinUrl += "&ut=" + (isTeacher ? "t" : "s");

        WebViewerParams params = new WebViewerParams();
        params.setUrl(combinUrl);
        params.setToolbarType(course.getToolbarType());

        // The viewer is launched through the card's context, which the launch line casts to
        // Activity.
        Intent intent = new Intent(context, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_COURSE_CHAT);
        ((Activity) context).startActivityForResult(intent, 65328);
    }

    /**
     * Hides only the details row; the next setAttachment may show it again.
     */
    public void hideDetails() {
        seeDetailsView.setVisibility(View.GONE);
    }

    @Override
    public void setFrom(int from) {
        // Only the course-chat source changes anything: it sets 18dp horizontal padding on the
        // main area and 6dp on the tip. Other sources leave the earlier padding as it was.
        if (from == CommonConstants.FROM_COURSE_CHAT) {
            mainContent.setPadding(DensityUtils.dp2px(context, 18), 0, DensityUtils.dp2px(context, 18),
                    0);
            tipText.setPadding(DensityUtils.dp2px(context, 6), 0, DensityUtils.dp2px(context, 6), 0);
        }
    }
}
