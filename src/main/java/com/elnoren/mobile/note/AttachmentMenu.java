/*
 * Attaches a long-press forward menu to attachment views and carries out the forward.
 * bindLongClickMenu installs an AttachmentLongClickListener, and that listener calls
 * showForwardMenu on a long press. The popup's single button runs a ForwardClickListener, which
 * dismisses the popup and calls forwardAttachment. forwardAttachment wraps the attachment in
 * SourceData for ForwardHelper.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

public class AttachmentMenu {
    
    public static void bindLongClickMenu(final ViewAttachment viewAttachment, final Attachment attachment) {
        // With a null view or attachment nothing is bound, so the view keeps whatever long-click
        // listener it already had.
        if (null == viewAttachment
                || null == attachment) {
            return;
        }
        
        viewAttachment.setOnContentLongClickListener(new AttachmentLongClickListener(attachment, viewAttachment));
    }
    
    static void showForwardMenu(ViewAttachment viewAttachment, Attachment attachment) {
        Context context = viewAttachment.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View vwPopup = layoutInflater.inflate(R.layout.pw_toolbar_1, null);
        LinearLayout llItems = (LinearLayout)vwPopup.findViewById(R.id.llItems);
        // The last argument makes the popup focusable; the transparent background set next lets
        // outside touches dismiss it.
        final PopupWindow popupWindow = new PopupWindow(vwPopup,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        Button btnForward = (Button)vwPopup.findViewById(R.id.btn);
        btnForward.setText("转发");
        btnForward.setOnClickListener(new ForwardClickListener(popupWindow, context, attachment));
        
        // Measured before showing because the size is needed for the offsets; e.g. a 200x100
        // anchor, an 80x40 popup and 6dp as 18px give x = 100 - 40 = 60 and y = -40 - 100 - 18 =
        // -158, centring the popup 18px above the anchor.
        vwPopup.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int popupWidth = vwPopup.getMeasuredWidth();
        int popupHeight = vwPopup.getMeasuredHeight();
        
        popupWindow.showAsDropDown(viewAttachment,
                viewAttachment.getWidth() / 2 - popupWidth / 2,
                -popupHeight - viewAttachment.getHeight() - DensityUtils.dp2px(context, 6));
        
        PopupManager.getInstance().register(popupWindow);
    }
    
    static void forwardAttachment(Context context, Attachment attachment) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(9);
        sourceData.setChatAttachment(attachment);
        ForwardHelper.forward(context, sourceData);
    }
}
