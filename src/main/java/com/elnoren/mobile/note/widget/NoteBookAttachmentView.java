/*
 * Shows a folder-style card through a NoteBookItem for two attachment types: a notebook (type 10),
 * or a resource whose JSON content names a folder (type 11). setAttachment hides the item's line,
 * arrow and count, then hands off to showNoteBook or showResource. Each of these binds the item
 * and, when hasEvent is true, installs the matching click and long-click listeners. Any other
 * input hides the card and clears its listeners.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.AttResource;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteBookAttachmentView extends ViewAttachment {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private NoteBookItem folderItem;

    private View containerView;


    public NoteBookAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    public NoteBookAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.view_attachment_folder, null);
        this.contentView.setMinimumHeight(DensityUtils.dpToPx(this.context, 70.0F));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.contentView, lp);
        bindViews(this.contentView);
    }

    private void bindViews(View contentView) {
        folderItem = (NoteBookItem) contentView.findViewById(R.id.vFolder);
        containerView = contentView.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean hasEvent) {
        // Each matching branch returns early. A non-null attachment of another type, or one
        // missing its payload, reaches the hiding code below.
        if (attachment != null) {
            folderItem.lineView.setVisibility(View.GONE);
            folderItem.nextIcon.setVisibility(View.GONE);
            folderItem.countView.setVisibility(View.GONE);
            this.contentView.setVisibility(View.VISIBLE);
            if (attachment.getAttachmentType() == 10 && attachment.getAtt_notebook() != null) {
                this.showNoteBook(attachment.getAtt_notebook(), hasEvent);
                return;
            } else if (attachment.getAttachmentType() == 11 && attachment.getAtt_resource() != null) {
                this.showResource(attachment.getAtt_resource(), hasEvent);
                return;
            }
        }

        this.contentView.setVisibility(View.GONE);
        this.contentView.setOnClickListener(null);
        this.contentView.setOnLongClickListener(null);

    }

    /**
     * Needs the views bound in the constructor; the item applies its own theme after the container
     * background is set.
     */
    public void init() {
        containerView.setBackgroundResource(SkinManager.getSkinResourceId(context, R.drawable.bg_circle_border_ff0099ff));
        folderItem.applyTheme();
    }

    private void showNoteBook(NoteBook noteBook, boolean hasEvent) {
        // Changes the attachment's own NoteBook object: its top value is forced to 0 before
        // binding.
        noteBook.setTop(0);
        folderItem.setNoteBook(noteBook);
        if (hasEvent) {
            this.contentView.setOnClickListener(new NoteBookClickListener(this, noteBook));
            this.contentView.setOnLongClickListener(new NoteBookLongClickListener(this));
        }
    }

    // 显示资源中的文件夹，名称取自资源内容的 folderName
    private void showResource(AttResource resource, boolean hasEvent) {
        // A NoteBook built only for display, with opened state -1. If the content is not valid
        // JSON the name stays unset, and a missing folderName key gives an empty name.
        NoteBook noteBook = new NoteBook();
        noteBook.setOpenedState(-1);
        try {
            JSONObject jsonObj = new JSONObject(resource.getContent());
            noteBook.setName(jsonObj.optString("folderName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        folderItem.setNoteBook(noteBook);
        if (hasEvent) {
            this.contentView.setOnClickListener(new ResourceClickListener(this, resource));
            this.contentView.setOnLongClickListener(new ResourceLongClickListener(this));
        }
    }


}
