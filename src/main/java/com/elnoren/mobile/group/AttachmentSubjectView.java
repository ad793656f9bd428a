/*
 * Renders a subject attachment as a card in one of two layouts. Category 0 shows a course row with
 * logo, name and description. Any other category shows a chapter row with logo, title, description
 * and a coloured "from" source line. The card is shown only for attachment types 3 to 6 that carry
 * a subject. When open, taps route through listener classes back into openSubject or openChapter,
 * and long presses forward to the inherited onContentLongClickListener. Logos are resized by
 * resizeImageUrl to 68 dp wide, keeping the aspect ratio taken from the URL's rw and rh
 * parameters.
 */
package com.elnoren.mobile.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.android.common.utils.ClickUtils;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import org.json.JSONObject;

public class AttachmentSubjectView extends ViewAttachment {

    private LayoutInflater inflater;
    private Context context;
    private View container;
    //卡片标题
    private TextView cardTitle;

    //课程样式
    private RelativeLayout subjectLayout;
    //课程图标
    private CircleImageView subjectIcon;
    //课程名称
    private TextView subjectTitle;
    //课程描述
    private TextView subjectAuthor;

    //章节样式
    private RelativeLayout chapterLayout;
    //章节logo
    private CircleImageView chapterIcon;
    //章节标题
    private TextView chapterTitle;
    //章节描述
    private TextView chapterDescription;
    //章节来源
    private TextView chapterSource;


    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    public AttachmentSubjectView(Context context) {
        super(context);
        initView(context);
    }

    public AttachmentSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_attachment_subject, null);
        addView(contentView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        subjectLayout = (RelativeLayout) contentView.findViewById(R.id.rlSubject);
        cardTitle = (TextView) contentView.findViewById(R.id.tvCardTitle);
        subjectIcon = (CircleImageView) contentView.findViewById(R.id.ivSubjectIcon);
        subjectTitle = (TextView) contentView.findViewById(R.id.tvSubjectTitle);
        subjectAuthor = (TextView) contentView.findViewById(R.id.tvSubjectAuthor);

        chapterLayout = (RelativeLayout) contentView.findViewById(R.id.rlChapter);
        chapterTitle = (TextView) contentView.findViewById(R.id.tvChapterTitle);
        chapterIcon = (CircleImageView) contentView.findViewById(R.id.ivChapterIcon);
        chapterDescription = (TextView) contentView.findViewById(R.id.tvChapterDescription);
        chapterSource = (TextView) contentView.findViewById(R.id.tvChapterSource);
        container = contentView.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean open) {
        // isChapter becomes true only for attachment types 3, 4, 5 and 6. It stays false for every
        // other type and for a null attachment, so those cases all take the hidden branch below.
        boolean isChapter  = false;
        if (attachment != null) {
            int type = attachment.getAttachmentType();
            switch (type) {
                case 3:
                    isChapter = true;
                    break;
                case 4:
                    isChapter = true;
                    break;
                case 6:
                    isChapter = true;
                    break;
                case 5:
                    isChapter = true;
                    break;
                default:
                    isChapter = false;
                    break;
            }
        }
        // Hiding also clears the source-line listeners, because only the chapter layout ever sets
        // them.
        if (attachment == null || !isChapter || attachment.getAtt_subject() == null) {
            contentView.setVisibility(GONE);
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);

            chapterSource.setOnClickListener(null);
            chapterSource.setOnLongClickListener(null);
        }else {
            AttSubject subject = attachment.getAtt_subject();
            contentView.setVisibility(VISIBLE);
            // Listeners of an earlier attachment are cleared; only open sets new ones below.
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
            chapterSource.setOnClickListener(null);
            chapterSource.setOnLongClickListener(null);
            // Category 0 selects the course layout. Every other category value falls to the
            // chapter layout, and the unused layout is set to GONE.
            if (subject.getCategory() == 0) {//课程

                subjectLayout.setVisibility(View.VISIBLE);
                chapterLayout.setVisibility(View.GONE);
                //卡片标题
                cardTitle.setText(subject.getCategoryName());
                // An empty logo hides the icon instead of loading a placeholder. A non-empty logo
                // is first rewritten to the 68 dp size by resizeImageUrl.
                if (StringUtils.isEmpty(subject.getSubjectLogo())) {
                    subjectIcon.setVisibility(GONE);
                } else {
                    //课程logo
                    ImageDisplayUtil.loadImage(context, subjectIcon, resizeImageUrl(subject.getSubjectLogo()),
                            R.drawable.ic_default_image);
                    subjectIcon.setVisibility(VISIBLE);
                }
                //课程名称
                subjectTitle.setText(subject.getSubjectTitle());
                //课程描述
                subjectAuthor.setText(subject.getSubjectDescription());
                // When open is false, nothing is set here, so the clearing done above leaves the
                // card inert.
                if (open){
                    contentView.setOnClickListener(new SubjectClickListener(this, subject));
                    contentView.setOnLongClickListener(new SubjectLongClickListener(this));
                }
            } else {//章节
                subjectLayout.setVisibility(View.GONE);
                chapterLayout.setVisibility(View.VISIBLE);
                //章节标题
                chapterTitle.setText(subject.getChapterTitle());

                if (StringUtils.isEmpty(subject.getChapterLogo())) {
                    chapterIcon.setVisibility(GONE);
                } else {
                    //章节logo
                    ImageDisplayUtil.loadImage(context, chapterIcon, resizeImageUrl(subject.getChapterLogo()),
                            R.drawable.ic_default_image);
                    chapterIcon.setVisibility(VISIBLE);
                }

                chapterDescription.setText(subject.getChapterDescription());

                // A non-empty subject title is wrapped in 《 》 marks. Otherwise a bracketed label
                // is picked from the attachment type. Each of the four types that reach this
                // branch has one, so title is not left empty.
                String title = "";
                if(!StringUtils.isEmpty(subject.getSubjectTitle())){
                    title = "《" + subject.getSubjectTitle() + "》";
                }else {
                    if (attachment.getAttachmentType() == 3) {
                        title = "[专题]";
                    } else if (attachment.getAttachmentType() == 6) {
                        title = "[期刊]";
                    } else if (attachment.getAttachmentType() == 4) {
                        title = "[报纸]";
                    } else if (attachment.getAttachmentType() == 5) {
                        title = "[网络阅读]";
                    }
                }
                String value = "来自-";
                value += title;
                // The prefix "来自-" spans characters 0 to 3 and is drawn gray (#FF999999); the rest
                // up to the end is drawn blue (#FF0066CC). For example, with title 《AB》 the value
                // has length 7: gray covers 0 to 3 and blue covers 3 to 7.
                SpannableString sp = new SpannableString(value);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "来自-".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自-".length(), value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Type 6 hides the source line and turns the description gray. That colour stays
                // on this view for later attachments until init() sets the skin colour again.
                if (attachment.getAttachmentType()==6){
                    chapterSource.setVisibility(GONE);
                    chapterDescription.setTextColor(Color.parseColor("#FF999999"));
                } else {
                    chapterSource.setVisibility(VISIBLE);
                    chapterSource.setText(sp);
                }

                if (open){
                    contentView.setOnClickListener(new ChapterClickListener(this, subject));
                    contentView.setOnLongClickListener(new ChapterLongClickListener(this));
                    // Tapping the source line opens the parent subject through openSubject.
                    // Tapping the rest of the card opens the chapter.
                    chapterSource.setOnClickListener(new SourceClickListener(this, subject));
                    chapterSource.setOnLongClickListener(new SourceLongClickListener(this));
                }
            }


        }
    }

    /**
     * Sets skin-dependent backgrounds and text colours. It is separate from construction and must
     * be called by the owner.
     */
    public void init() {
        container.setBackgroundResource(SkinManager.getSkinResourceId(context,
                R.drawable.bg_circle_border_ff0099ff));
        cardTitle.setTextColor(SkinManager.getSkinColor(context, R.color.CommentTextColor));
        subjectAuthor.setTextColor(SkinManager.getSkinColor(context, R.color.CommentTextColor2));
        chapterTitle.setTextColor(SkinManager.getSkinColor(context, R.color.textcolor_black));
        subjectTitle.setTextColor(SkinManager.getSkinColor(context, R.color.textcolor_black));
        chapterDescription.setTextColor(SkinManager.getSkinColor(context, R.color.CommentTextColor2));
    }

    /**
     * Returns an empty URL unchanged. Otherwise it returns the URL resized to 68 dp wide, with the
     * height scaled by the rw and rh query parameters.
     */
    private String resizeImageUrl(String url){
        int iconSize = 0;
        if (!StringUtils.isEmpty(url)) {
            int maxLength = DensityUtils.dp2px(context,68);
            iconSize = maxLength;
            // 调整图片尺寸
            int w = 0;
            int h = 0;
            try {
                String rw = HttpRequestUtils.getUrlParameter(url, "rw");
                // A non-numeric rw or rh makes parseInt throw. The catch then leaves that value,
                // and any not yet read, at 0, which selects the square fallback below.
                w = StringUtils.isEmpty(rw) ? 0 : Integer.parseInt(rw);
                String rh = HttpRequestUtils.getUrlParameter(url, "rh");
                h = StringUtils.isEmpty(rh) ? 0 : Integer.parseInt(rh);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With both dimensions known, height keeps the aspect ratio using integer division, so
            // the result is truncated before Math.round sees it. For example, at density 3 the
            // width is 204 px, and rw 400 with rh 300 gives 300*204/400 = 153. A missing dimension
            // gives a square of 204 by 204.
            if (w != 0 && h != 0) {
                h = Math.round(h * iconSize / w);
            } else {
                h = iconSize;
            }
            url = ImageDisplayUtil.getResizedUrl(url, iconSize, h, 1);
        }
        return url;
    }


    void openSubject(AttSubject subject) {
        // Quick repeat taps, a null subject and null settings all end here without opening
        // anything.
        if (ClickUtils.isFastClick() || subject == null) {
            return;
        }
        if (subject.getSettings() == null) {
            return;
        }

        // The resource path needs a non-empty aid, a non-empty appurl and an Activity context,
        // because ResourceOpener is built from an Activity. Any other case opens the subject link
        // in the web viewer instead.
        if (!StringUtils.isEmpty(subject.getSettings().getAid()) &&
                !StringUtils.isEmpty(subject.getSettings().getAppurl()) &&
                getContext() instanceof Activity) { //以专题资源方式打开
            try {
                Resource resource = new Resource();
                resource.setCataName("专题");
                resource.setCataid("100000001");
                resource.setKey(subject.getSettings().getAid());
                // The settings are serialised and reparsed so that otherConfig can be replaced in
                // place. A non-empty value goes in as a nested JSON object parsed from its string.
                // An empty value is dropped from the content altogether.
                String settingstr = JsonHelper.getInstance().toJson(subject.getSettings());
                JSONObject jsonObject = new JSONObject(settingstr);
                String otherconfig = subject.getSettings().getOtherConfig();
                if (StringUtils.isEmpty(otherconfig)) {
                    jsonObject.remove("otherConfig");
                } else {
                    jsonObject.put("otherConfig", new JSONObject(otherconfig));
                }
                resource.setContent(jsonObject.toString());
                ResourceOpener opener = new ResourceOpener((Activity) getContext());
                opener.openResourceDefault(resource);
            } catch (Exception e) {
                // If otherConfig is not valid JSON, or the serialised settings cannot be parsed,
                // the exception is printed and no resource opens.
                e.printStackTrace();
            }
        }else {//其它
            WebViewerParams params = new WebViewerParams();
            params.setUrl(subject.getSubjectLink());
            params.setTitle(subject.getSubjectTitle());
            int useToolbar = subject.getSettings().getUseClientTool();
            // A client-tool value of 0 is sent as 2; any other value passes through unchanged.
            params.setUseClientTool(useToolbar == 0? 2 : useToolbar);
            params.setShowCloseBtnOnForwardPage(1);
            Intent intent = new Intent(context, WebAppCommonViewer.class);
            intent.putExtra("webViewerParams", params);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the same guards as openSubject, but always opens the chapter link in the web viewer. It
     * passes the client-tool setting unchanged, so 0 is not mapped to 2 here.
     */
    void openChapter(AttSubject subject) {
        if (ClickUtils.isFastClick() || subject == null) {
            return;
        }
        if (subject.getSettings() == null) {
            return;
        }
        WebViewerParams params = new WebViewerParams();
        params.setUrl(subject.getChapterLink());
        params.setTitle(subject.getChapterTitle());
        params.setUseClientTool(subject.getSettings().getUseClientTool());
        params.setShowCloseBtnOnForwardPage(1);
        Intent intent = new Intent(context, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

}
