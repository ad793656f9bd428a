/*
 * Builds the whole QR code page in code under a titled bar: the group's name, a 240dp QR image and
 * a hint. newInstance stores the group in the arguments, onCreateView reads it back, lays out the
 * page and fills the image through showQrCode. A long press on the image opens a bottom sheet that
 * hands the bitmap currently shown to QrSaveClickListener for saving.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.QrCodeUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

/**
 * A group's QR code, large ("group"): the picture the server made (qrcode_img) or, without one,
 * one drawn here of "GROUP:" and the group's id, which the scanner reads back. A long press offers
 * to save it.
 */
public class QrCodeFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreateView; null when none was given, which leaves the name
     * blank and the image empty.
     */
    Group group;
    ImageView qrImage;

    /**
     * The group travels as a Parcelable argument, so it is restored along with the fragment.
     */
    public static QrCodeFragment newInstance(Group group) {
        QrCodeFragment fragment = new QrCodeFragment();
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument bundle yields a null group rather than a crash.
        group = getArguments() == null ? null : (Group) getArguments().getParcelable("group");
        LinearLayout page = GroupTitleBar.page(activity, "小组二维码");
        page.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        int pad = DensityUtils.dp2px(activity, 24);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(activity);
        name.setTextSize(18);
        name.setTextColor(0xff333333);
        name.setText(group == null ? "" : group.getName());
        box.addView(name);
        qrImage = new ImageView(activity);
        qrImage.setBackgroundColor(Color.WHITE);
        // One pixel size serves both the view and, through showQrCode, the locally drawn bitmap,
        // so a drawn code fills the view exactly.
        int size = DensityUtils.dp2px(activity, 240);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(size, size);
        qrParams.setMargins(0, pad, 0, pad);
        box.addView(qrImage, qrParams);
        TextView hint = new TextView(activity);
        hint.setTextColor(0xff999999);
        hint.setText("扫一扫上面的二维码，加入小组\n长按二维码可保存到手机");
        hint.setGravity(Gravity.CENTER);
        box.addView(hint);
        page.addView(box);
        // Called only after qrImage exists and is laid out in the page, because showQrCode writes
        // into it.
        showQrCode(size);
        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSavePopup(v);
                // Returning true consumes the press, so no click follows it.
                return true;
            }
        });
        return page;
    }

    private void showQrCode(int size) {
        if (group == null) {
            return;
        }
        // A server image is loaded asynchronously into the view; only without one is a code drawn
        // here.
        if (!StringUtils.isEmpty(group.getQrcode_img())) {
            ImageLoader2.getInstance().displayImage(group.getQrcode_img(), qrImage);
        } else {
            // The encoded text is the prefix directly followed by the id, so a group with id 42
            // yields the prefix then 42.
            qrImage.setImageBitmap(QrCodeUtils.createQrCode(CaptureFragment.PREFIX + group.getId(), size));
        }
    }

    /** Save or cancel, from the bottom. */
    final void showSavePopup(View anchor) {
        // Only a BitmapDrawable can be saved; while the server image is still loading or after it
        // failed the drawable is null or another type, and the long press does nothing.
        Bitmap bitmap = bitmapOf(qrImage.getDrawable());
        if (bitmap == null) {
            return;
        }
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, so it takes touches and the back key away
        // from the page beneath.
        PopupWindow popup = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background lets a touch outside dismiss the sheet without drawing any
        // colour of its own.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // The bitmap is taken once here, so saving writes the image that was shown when the sheet
        // opened.
        sheet.addView(choice("保存到手机", new QrSaveClickListener(this, popup, bitmap)));
        sheet.addView(choice("取消", new PopupCloseClickListener(this, popup)));
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private TextView choice(String text, View.OnClickListener listener) {
        TextView choice = new TextView(activity);
        int pad = DensityUtils.dp2px(activity, 14);
        choice.setPadding(pad, pad, pad, pad);
        choice.setGravity(Gravity.CENTER);
        choice.setTextSize(16);
        choice.setTextColor(0xff333333);
        choice.setText(text);
        choice.setOnClickListener(listener);
        return choice;
    }

    /**
     * Any other drawable type, or null, gives null, which showSavePopup treats as nothing to save.
     */
    private static Bitmap bitmapOf(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
