/*
 * Shows a user's QR card in a dialog. The constructor inflates the layout and hides the profile
 * button; setUserProfile fills in the name, the school name and the code; setEditable shows the
 * button. A tap on the button closes the dialog and then calls the callback. createQrBitmap turns
 * ZXing's BitMatrix into an ARGB bitmap and is also used by PersonQRCodeFragment.
 */
package com.elnoren.mobile.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.jiaxingshilib.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * A user's QR card: name, unit, and a QR code of "userInfoQR:" and the uid, which the app's
 * scanners open as that user's profile (LoginNavigator.openUserInfo). Editable (the user's own
 * card) it offers the profile, which the callback opens.
 */
public class QrCodeDialog extends Dialog implements View.OnClickListener {

    /**
     * Public so that PersonQRCodeFragment encodes its card with the same prefix.
     */
    public static final String QR_PREFIX = "userInfoQR:";
    /**
     * Pixel side of the dialog's square code.
     */
    private static final int QR_SIZE = 480;

    private final ImageView qrCodeView;
    private final TextView nameView;
    private final TextView unitView;
    private final View profileButton;
    private QrCodeDialogCallback callback;

    public interface QrCodeDialogCallback {
        void onProfileClick();
    }

    public QrCodeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_user_qrcode);
        setCanceledOnTouchOutside(true);
        qrCodeView = (ImageView) findViewById(R.id.ivQrCode);
        nameView = (TextView) findViewById(R.id.tvQrName);
        unitView = (TextView) findViewById(R.id.tvQrUnit);
        profileButton = findViewById(R.id.btnQrProfile);
        profileButton.setOnClickListener(this);
        // Hidden until setEditable(true), so a card with no editable owner offers no profile
        // button.
        profileButton.setVisibility(View.GONE);
    }

    public void setEditable(boolean editable) {
        profileButton.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    public void setCallback(QrCodeDialogCallback callback) {
        this.callback = callback;
    }

    public void setUserProfile(UserProfile profile) {
        // A null profile leaves the card as it was, which is blank if nothing was set before.
        if (profile == null) {
            return;
        }
        nameView.setText(profile.getName());
        unitView.setText(profile.getSchoolname());
        // Uid 123 encodes "userInfoQR:123". If encoding fails, the bitmap is null and the image is
        // cleared.
        qrCodeView.setImageBitmap(createQrBitmap(QR_PREFIX + profile.getUid(), QR_SIZE));
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so it is already gone when the profile
        // opens. The profile button is the only view with this listener.
        dismiss();
        if (callback != null) {
            callback.onProfileClick();
        }
    }

    /** A black-on-white QR code of the text, size by size pixels; null if it can't be encoded. */
    public static Bitmap createQrBitmap(String text, int size) {
        try {
            // Passing size for both width and height gives a matrix of that size; a true cell is
            // dark.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major layout as createBitmap expects: with size 480, pixel (2, 1) goes
                    // to index 1*480 + 2 = 482.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // The pixel array holds size*size ints, so 480 gives 230,400 entries.
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Callers receive null when the text can't be encoded.
            return null;
        }
    }
}
