/*
 * A confirm dialog for sending content to a chat. It builds its own vertical body of views, of
 * which only the message field and the add-picture button show from the start. The setters reveal
 * the attachment card, picture or text. The add-picture button starts the gallery on the owner
 * activity, so the result arrives there; the owner must pass it to onActivityResult, which appends
 * the picture to imageItems. Callers read the message and pictures through the getters when they
 * send.
 */
package com.elnoren.mobile.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.image.ImageLoader2;
import com.fanzhou.common.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The prompt before sending something to a chat: shows what is sent (an attachment card, a
 * picture or a text), takes a message to go with it, and lets the user add pictures from the
 * gallery (the owner passes its activity results on with {@link #onActivityResult}).
 */
public class AttachmentSendDialog extends ConfirmDialog {
    /**
     * Results arrive at the owner activity, which should pass all of them here; other codes are
     * ignored.
     */
    public static final int REQUEST_PICK_IMAGE = 0xA5D1;

    private final Activity activity;
    private final LinearLayout body;
    private final EditText inputView;
    private final TextView textView;
    private final ImageView imageView;
    private final TextView imagesView;
    private final CheckBox checkBox;
    /**
     * The one list all the picture getters return. It is the dialog's own list, not a copy, so a
     * caller's changes also change what the dialog holds.
     */
    private final ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    private ViewAttachment attachmentView;

    public AttachmentSendDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Views are added in display order: text, picture, message, picture count, add button,
        // check box. The attachment card is later placed above them all.
        body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(activity);
        textView.setVisibility(View.GONE);
        body.addView(textView);
        imageView = new ImageView(activity);
        imageView.setVisibility(View.GONE);
        body.addView(imageView);
        inputView = new EditText(activity);
        inputView.setHint("给朋友留言");
        body.addView(inputView);
        imagesView = new TextView(activity);
        imagesView.setVisibility(View.GONE);
        body.addView(imagesView);
        Button addImage = new Button(activity);
        addImage.setText("添加图片");
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // Started on the activity rather than the dialog, because a dialog cannot receive
                // activity results.
                AttachmentSendDialog.this.activity.startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });
        body.addView(addImage);
        checkBox = new CheckBox(activity);
        checkBox.setVisibility(View.GONE);
        body.addView(checkBox);
        setCustomView(body);
    }

    /** Shows the attachment as its card. */
    public void setAttachment(Attachment attachment, boolean showImageWhenNoProxy) {
        // The card is created and inserted at the top only on the first call; later calls reuse it
        // with the new attachment.
        if (attachmentView == null) {
            attachmentView = new ViewAttachment(getContext());
            body.addView(attachmentView, 0);
        }
        attachmentView.setAttachment(attachment, showImageWhenNoProxy);
    }

    public void setImageUrl(String url) {
        // Made visible before loading, so the space is shown even while ImageLoader2 fetches the
        // picture.
        imageView.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(imageView, url);
    }

    public void setText(String text) {
        textView.setText(text);
        // Null or empty text hides the view rather than showing an empty line.
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** The message the user typed. */
    @Override
    public String getInputText() {
        return inputView.getText().toString();
    }

    public String getMessage() {
        return getInputText();
    }

    public String getText() {
        return getInputText();
    }

    /** Whether the dialog's check box is ticked (it shows only where a screen labels it). */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /** The pictures the user added. */
    public List<ImageItem> getImageItems() {
        return imageItems;
    }

    public List<ImageItem> getImageList() {
        return imageItems;
    }

    public List<ImageItem> getSelectedImages() {
        return imageItems;
    }

    public List<ImageItem> getAttachment() {
        return imageItems;
    }

    public AttachmentSendDialog setCancelButton(String text, DialogInterface.OnClickListener listener) {
        // Returns this dialog so that calls can be chained.
        setNegativeButton(text, listener);
        return this;
    }

    /** Takes the picture the gallery returned. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancellations and empty results, so the owner can pass
        // every result through.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        ImageItem item = new ImageItem();
        item.setImagePath(pathOf(data.getData()));
        imageItems.add(item);
        // The count follows the list; for example, after a second pick it reads 2.
        imagesView.setText("已添加" + imageItems.size() + "张图片");
        imagesView.setVisibility(View.VISIBLE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            c = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, including when a value is returned from inside
            // the try block.
            if (c != null) {
                c.close();
            }
        }
        return uri.toString();
    }
}
