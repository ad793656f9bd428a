/*
 * Bottom-anchored popup for entering a six-character password on a grid keypad.
 * KeyboardClickListener reads the package-private inputView, messageView and listener fields to
 * edit the input and report completion, so setListener should be called before the user can finish
 * typing. show anchors the popup to the activity's decor view and registers it with PopupManager.
 */
package com.elnoren.mobile.notify.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.jiaxingshilib.R;

public class VerifyPwdPopupWindow extends PopupWindow {

    private Activity activity;
    VerifyPwdInputView inputView;
    TextView messageView;
    private GridView keyboard;
    private KeyboardAdapter adapter;

    OnPasswordCompleteListener listener;

    public VerifyPwdPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_verify_pwd, null);
        inputView = view.findViewById(R.id.view_input);
        messageView = view.findViewById(R.id.tv_show_msg);
        keyboard = view.findViewById(R.id.gv_keyboard);
        adapter = new KeyboardAdapter();
        keyboard.setAdapter(adapter);
        keyboard.setOnItemClickListener(new KeyboardClickListener(this));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with setOutsideTouchable, PopupWindow can
        // dismiss on outside touches.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setListener(OnPasswordCompleteListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        PopupManager.getInstance().register(this);
    }

    /**
     * Clears the entire input view, not only the last character.
     */
    public void deleteLast() {
        inputView.clear();
    }

    /**
     * The next accepted key press clears this message again.
     */
    public void showMessage(String message) {
        messageView.setText(message);
    }

    public interface OnPasswordCompleteListener {
        void onComplete(String password);
    }
}
