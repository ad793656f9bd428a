/*
 * A vertical LinearLayout built in code with three children: the invite-code text, the QR image
 * and a clickable expiry line. settingQrcodeView fills all three from a UserProfile, and
 * setExpireTime redraws only the last. A tap on the expiry line lists the periods; the picked one
 * is turned into an absolute time in milliseconds and handed to the listener. The view never
 * stores that time itself.
 */
package com.elnoren.mobile.main.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.QrCodeDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's invitation card on the "me" screen: the invite code as text and as a QR code, and
 * the time it expires. A tap on the time offers new periods; the chosen expiry goes to the
 * listener, which saves it (onShowLoader, then onHideLoader with the new time).
 */
public class UserQRCodeView extends LinearLayout implements View.OnClickListener {
    /**
     * Pixel size of the bitmap requested from QrCodeDialog; the ImageView is laid out at 180 dp
     * and shows it scaled.
     */
    static final int QR_SIZE = 400;
    /**
     * Periods offered in the expiry dialog, in days; the dialog's item index selects one.
     */
    static final int[] PERIOD_DAYS = {1, 7, 30};

    public interface OnViewClickListener {
        void onShowLoader();

        void onHideLoader(long expireTime);
    }

    private ImageView qrImage;
    private TextView codeText;
    private TextView expireText;
    private OnViewClickListener listener;

    public UserQRCodeView(Context context) {
        super(context);
        init(context);
    }

    public UserQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 12 dp to pixels by the screen density, e.g. 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        codeText = new TextView(context);
        qrImage = new ImageView(context);
        expireText = new TextView(context);
        expireText.setTextColor(0xFF1E88E5);
        expireText.setOnClickListener(this);
        addView(codeText);
        int size = (int) (180 * getResources().getDisplayMetrics().density);
        addView(qrImage, new LayoutParams(size, size));
        addView(expireText);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /** Shows the profile's invite code and its expiry. */
    public void settingQrcodeView(UserProfile profile) {
        // A missing invite code becomes empty, so the label still shows and no QR code is drawn.
        String code = profile.getInviteCode() == null ? "" : profile.getInviteCode();
        codeText.setText(getContext().getString(R.string.qr_invite_code, code));
        // With an empty code the image is cleared instead of encoding nothing.
        qrImage.setImageBitmap(code.length() > 0 ? QrCodeDialog.createQrBitmap(code, QR_SIZE) : null);
        setExpireTime(profile.getExpireTime());
    }

    public void setExpireTime(long expireTime) {
        // A new formatter is made on each call, and it formats in the device's default time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(expireTime));
        expireText.setText(getContext().getString(R.string.qr_expire_time, date));
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap does nothing, because the chosen time would have nowhere to
        // go.
        if (listener == null) {
            return;
        }
        String[] items = new String[PERIOD_DAYS.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = getContext().getString(R.string.qr_expire_days, PERIOD_DAYS[i]);
        }
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onShowLoader();
                // Expiry is now plus the chosen days in milliseconds. 24L makes the product long:
                // for example, 30 days gives 2,592,000,000 ms, which exceeds int range.
                listener.onHideLoader(System.currentTimeMillis() + PERIOD_DAYS[which] * 24L * 3600 * 1000);
            }
        }).show();
    }
}
