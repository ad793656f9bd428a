/*
 * Builds the signed-in user's QR card from LoginManager. It shows the real name, the unit name,
 * and a bitmap of QrCodeDialog.QR_PREFIX followed by the user id, drawn by
 * QrCodeDialog.createQrBitmap. The title bar gets a back button that finishes the host activity.
 * Everything is read once when the view is created, so a later change of user appears only when
 * the view is rebuilt.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

/**
 * The signed-in user's QR card: name, unit and the QR code that opens the profile when scanned.
 */
public class PersonQRCodeFragment extends BaseFragment2 {

    /**
     * Pixel side of the square code. It is larger than QrCodeDialog's 480 because this card fills
     * a screen.
     */
    private static final int QR_SIZE = 600;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_qrcode, container, false);
        ((TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle)).setText(R.string.my_qrcode_title);
        // Made visible here, and its tap finishes the whole activity rather than popping the
        // fragment.
        View backButton = view.findViewById(com.fanzhou.core.R.id.btnLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // A user must be signed in, because the user and unit info below are used without null
        // checks.
        LoginManager manager = LoginManager.getInstance(getActivity());
        UserInfo user = manager.getUserInfo();
        ((TextView) view.findViewById(R.id.tvQrName)).setText(user.getRealName());
        ((TextView) view.findViewById(R.id.tvQrUnit)).setText(manager.getUnitInfo().getName());
        ((ImageView) view.findViewById(R.id.ivQrCode)).setImageBitmap(
                QrCodeDialog.createQrBitmap(QrCodeDialog.QR_PREFIX + user.getId(), QR_SIZE));
        return view;
    }
}
