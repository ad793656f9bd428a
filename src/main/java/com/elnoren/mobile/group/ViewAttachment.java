/*
 * A vertical container that shows one attachment by picking a renderer for its type and nesting it
 * as dataView, which is itself a ViewAttachment subclass. setAttachment maps the attachment type
 * to a concrete view, sometimes also using the chat-course type or the from value. It installs
 * that view with the current from, background and long-click settings, then binds the attachment.
 * Unhandled types, and red packets without support, get a plain TextView message instead. Settings
 * made on the container are stored and pushed into the current child.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.chat.widget.GroupAttachmentView;
import com.elnoren.mobile.chat.widget.LiveCourseAttachmentView;
import com.elnoren.mobile.chat.widget.RedPacketAttachmentView;
import com.elnoren.mobile.clouddisk.CloudDiskAttachmentView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.fanya.RecommendAttachmentView;
import com.elnoren.mobile.main.branch.ModuleAttachmentView;
import com.elnoren.mobile.note.widget.VideoFileAttachmentView;
import com.elnoren.mobile.note.widget.NoteAttachmentView;
import com.elnoren.mobile.note.widget.NoteBookAttachmentView;
import com.elnoren.mobile.note.widget.RemindAttachmentView;
import com.elnoren.mobile.note.widget.VoiceAttachmentView;
import com.elnoren.mobile.note.widget.WebPageAttachmentView;
import com.elnoren.mobile.notify.widget.ChatCourseNoticeAttachmentView;
import com.elnoren.mobile.notify.widget.NoticeAttachmentView;
import com.elnoren.mobile.opencourse.OpenCourseAttachmentView;
import com.elnoren.mobile.resource.ResourceAttachmentView;
import com.elnoren.mobile.settings.SettingsAttachmentView;
import com.fanzhou.AppConfig;

public class ViewAttachment extends LinearLayout {

    /**
     * Stored here and passed down to the child renderer.
     */
    public interface OnContentLongClickListener {
        void onContentLongClick();
    }

    /**
     * The current child renderer, or null when none is installed; it is public, so outside code
     * can read or replace it directly.
     */
    public ViewAttachment dataView;
    /**
     * Must be non-null on any view used as dataView, because installing that view reads its
     * background.
     */
    protected View contentView;
    /**
     * Background captured from the child's contentView at install time and restored when the
     * background is re-enabled.
     */
    protected Drawable defaultBackground;
    /**
     * Remembered so that a child installed later gets the same background state.
     */
    private boolean backgroundEnabled = true;
    /**
     * Context code compared with CommonConstants.FROM_CHAT_COURSE when choosing the notice
     * renderer.
     */
    public int from;

    public ViewAttachment(Context context) {
        super(context);
        init();
    }

    public ViewAttachment(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Propagates down the nested chain; for type 8 it only affects which renderer is chosen if it
     * is set before setAttachment.
     */
    public void setFrom(int from) {
        this.from = from;
        if (dataView != null) {
            dataView.setFrom(from);
        }
    }

    /**
     * Uses position 0, which only the red-packet renderer receives.
     */
    public void setAttachment(Attachment att, boolean showImageWhenNoImageProxyUrl) {
        setAttachment(att, showImageWhenNoImageProxyUrl, 0);
    }

    public void setAttachment(Attachment att, boolean showImageWhenNoImageProxyUrl, int position) {
        // Old content is cleared first, so a null attachment leaves the container empty.
        removeAllViews();
        if (att != null) {
            // Reset so that an unhandled type falls through to the text message instead of reusing
            // the previous child.
            dataView = null;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int type = att.getAttachmentType();

            // pick the view that renders this attachment type
            String tip = null;
            // Types with no branch here, for example 9, 12 or 0, leave dataView null and show the
            // upgrade message below.
            if (type == 1) {
                dataView = new AttachmentTopicView(getContext());
            } else if (type == 2) {
                dataView = new NoteAttachmentView(getContext());
            } else if (type == 3 || type == 4 || type == 5 || type == 6) {
                dataView = new AttachmentSubjectView(getContext());
            } else if (type == 15) {
                // A missing chat-course object is treated like any type other than 4 and gets
                // ChatCourseAttachmentView.
                if (att.getAtt_chat_course() != null && att.getAtt_chat_course().getType() == 4) {
                    dataView = new LiveCourseAttachmentView(getContext());
                } else {
                    dataView = new ChatCourseAttachmentView(getContext());
                }
            } else if (type == 8) {
                // from is read at this moment, so a later setFrom does not swap the renderer.
                if (from == CommonConstants.FROM_CHAT_COURSE) {
                    dataView = new ChatCourseNoticeAttachmentView(getContext());
                } else {
                    dataView = new NoticeAttachmentView(getContext());
                }
            } else if (type == 10 || type == 11) {
                dataView = new NoteBookAttachmentView(getContext());
            } else if (type == 16) {
                dataView = new AttachmentRegionView(getContext());
            } else if (type == 17) {
                dataView = new RecommendAttachmentView(getContext());
            } else if (type == 18) {
                dataView = new CloudDiskAttachmentView(getContext());
            } else if (type == 7) {
                dataView = new AudioAttachmentView(getContext());
            } else if (type == 19) {
                // Without red-packet support, the tip replaces the default text, so the message
                // leaves out the upgrade hint.
                if (AppConfig.supportRedPacket){
                    dataView = new RedPacketAttachmentView(getContext(), position);
                }else {
                    tip = "您的设备不支持该类型";
                }
            } else if (type == 20) {
                dataView = new ModuleAttachmentView(getContext());
            } else if (type == 21) {
                dataView = new OpenCourseAttachmentView(getContext());
            } else if (type == 22) {
                dataView = new ResourceAttachmentView(getContext());
            } else if (type == 23) {
                dataView = new GroupAttachmentView(getContext());
            } else if (type == 24) {
                dataView = new SettingsAttachmentView(getContext());
            } else if (type == 25) {
                dataView = new WebPageAttachmentView(getContext());
            } else if (type == 26) {
                dataView = new VoiceAttachmentView(getContext());
            } else if (type == 27) {
                dataView = new RemindAttachmentView(getContext());
            }else if (type == 28) {
                dataView = new VideoFileAttachmentView(getContext());
            }

            if (dataView != null) {
                // from is set before binding, so the child already holds the context code when it
                // receives the attachment.
                dataView.setFrom(from);
                // Captured before setBackgroundEnabled can overwrite it with transparent, so
                // re-enabling restores the original drawable.
                defaultBackground = dataView.contentView.getBackground();
                setBackgroundEnabled(backgroundEnabled);
                addView(dataView, params);
                // The data is bound only after the child has been added with full-width,
                // wrap-content layout params.
                dataView.setAttachment(att, showImageWhenNoImageProxyUrl);
                dataView.setOnContentLongClickListener(onContentLongClickListener);
            } else {
                TextView resView = new TextView(getContext());
                // An empty or null tip falls back to the generic unsupported-type text with an
                // upgrade hint.
                resView.setText(TextUtils.isEmpty(tip) ? "您的设备不支持该类型，\n请升级客户端" : tip);
                LinearLayout.LayoutParams resParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Sets 12dp margins on all four sides, converted to pixels for the current screen
                // density.
                resParams.setMargins(DensityUtils.dp2px(getContext(), 12.0F), DensityUtils.dp2px(getContext(), 12.0F),
                        DensityUtils.dp2px(getContext(), 12.0F), DensityUtils.dp2px(getContext(), 12.0F));
                addView(resView, resParams);
            }
        }

    }


    /**
     * Kept so that children created by later setAttachment calls receive it too.
     */
    public OnContentLongClickListener onContentLongClickListener;

    public void setOnContentLongClickListener(OnContentLongClickListener l) {
        onContentLongClickListener = l;
        if (dataView != null) {
            dataView.setOnContentLongClickListener(l);
        }
    }

    public void setDataView(ViewAttachment dataView) {
        if (dataView != null) {
            removeAllViews();
            // Android rejects adding a view that still has a parent, so the old parent is emptied
            // first, which also removes that parent's other children.
            ViewGroup parent = (ViewGroup) dataView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            this.dataView = dataView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Unlike setAttachment, nothing is bound here, so the given view keeps whatever data
            // it already shows.
            this.dataView.setFrom(from);
            defaultBackground = this.dataView.contentView.getBackground();
            setBackgroundEnabled(backgroundEnabled);
            addView(this.dataView, params);
        }
    }

    public ViewAttachment getDataView() {
        return dataView;
    }

    /**
     * Stores the flag, then lets the child apply it itself or has its contentView switched between
     * the captured default and transparent.
     */
    public void setBackgroundEnabled(boolean enabled) {
        backgroundEnabled = enabled;
        if (dataView != null && !dataView.handlesBackground(enabled)) {
            if (enabled) {
               dataView.contentView.setBackgroundDrawable(defaultBackground);
            } else {
                dataView.contentView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    // subclasses return true when they apply the background themselves
    protected boolean handlesBackground(boolean enabled) {
        return false;
    }

    /**
     * Returns the same result as getDataView.
     */
    public ViewAttachment getViewAttachment() {
        return dataView;
    }
}
