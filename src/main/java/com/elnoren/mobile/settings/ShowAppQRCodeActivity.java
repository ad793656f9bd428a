/*
 * Shows the app's download address, read from the "appDownloadUrl" extra, both as text and as a QR
 * image built by QrCodeDialog.createQrBitmap, with a back button that closes the screen.
 */
package com.elnoren.mobile.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.QrCodeDialog;

/**
 * The QR code of the app's download address ("appDownloadUrl"), to scan with another phone.
 */
public class ShowAppQRCodeActivity extends BaseActivity {

    /**
     * Size argument passed to createQrBitmap for the image.
     */
    private static final int QR_SIZE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person_qrcode);
        String url = getIntent().getStringExtra("appDownloadUrl");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.app_qrcode_title);
        ((TextView) findViewById(R.id.tvQrName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tvQrUnit)).setText(url);
        // Without the extra no image is built, and the QR view keeps whatever the layout gives it.
        if (url != null) {
            ((ImageView) findViewById(R.id.ivQrCode)).setImageBitmap(QrCodeDialog.createQrBitmap(url, QR_SIZE));
        }
        View back = findViewById(R.id.btnLeft);
        // The back button is made visible here, whatever its visibility in the layout.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
