/*
 * Click handler for the popup's forward button: it closes the popup, then forwards the attachment
 * through AttachmentMenu.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Attachment;

final class ForwardClickListener
        implements View.OnClickListener {
    final PopupWindow window;

    final Context context;

    final Attachment attachment;

    ForwardClickListener(PopupWindow window, Context context, Attachment attachment) {
        super();
        this.window = window;
        this.context = context;
        this.attachment = attachment;
    }
    
    @Override
    public void onClick(View v) {
        // The null and isShowing checks skip dismissing a window that is absent or already closed;
        // forwarding runs either way.
        if (null != window
                && window.isShowing()) {
            window.dismiss();
        }
        
        AttachmentMenu.forwardAttachment(context, attachment);
    }
}
