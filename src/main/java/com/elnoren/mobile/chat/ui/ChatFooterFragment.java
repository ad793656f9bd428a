/*
 * Manages the chat input bar: a text box or a hold-to-talk record button, three button slots whose
 * contents change with state, and a footer panel that hosts either a smiley picker or an
 * attachment menu as child fragments. Clicks arrive in onClick, which changes panelState and
 * inputMode and then calls refreshButtons. refreshButtons runs updateButtons, which chooses the
 * three buttons from the current text and panel. Sending, clearing and page events go to the host
 * activity when it implements ChatInputListener2. Views are bound in onCreateView, and listeners
 * and panel fragments are set up in onActivityCreated, so the public methods need both to have
 * run.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.widget.ChatFooterEditText;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 聊天输入框板
 */
public class ChatFooterFragment extends BaseFragment2 implements TextWatcher,
        View.OnClickListener {

    /**
     * Panel and input codes; panelState holds one of the PANEL_ values and inputMode one of the
     * INPUT_ values.
     */
    public static final int PANEL_NONE       = 0x0;
    public static final int PANEL_SMILEY     = 0x1;
    public static final int PANEL_OPERATION  = 0x2;
    public static final int INPUT_TEXT       = 0x0;
    public static final int INPUT_VOICE      = 0x1;
    public static final int INPUT_RECORD     = 0x1;

    /**
     * Cast from the host activity in onActivityCreated; it stays null when the host does not
     * implement ChatInputListener2, and then send simply clears the box.
     */
    private ChatInputListener2 listener;

    // 状态的底部视图
    private ViewGroup vgBtn1;
    /**
     * Centre and right slots; together with vgBtn1 they receive the buttons that placeButton moves
     * in for each arrangement.
     */
    private ViewGroup vgBtn2;
    private ViewGroup vgBtn3;

    private Button     btnVoice;
    public ChatFooterEditText etMessage;
    private Button     btnVoiceRecord;
    private Button     btnSmilies;
    private Button     btnOperation;
    private Button     btnSend;
    private Button     btnKeyboard;

    // 显示面板
    private View panelFooter;
    /**
     * Both panel fragments are created once in onActivityCreated and swapped into the footer
     * container by onClick; showPanel assumes operationPanelFragment already exists.
     */
    private SmileyPanelFragment smileyPanelFragment;
    private AttachMenuFragment operationPanelFragment;

    // 当前面板的类型
    private int panelState = PANEL_NONE;
    /**
     * INPUT_TEXT shows etMessage, while INPUT_VOICE hides it and shows btnVoiceRecord;
     * insertMention switches back to text.
     */
    private int inputMode = INPUT_TEXT;
    /**
     * Set by startRecording, cleared by stopRecording and read through isRecording.
     */
    private boolean recording = false;

    private InputMethodManager inputMethodManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_chat_footer, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        if (activity instanceof ChatInputListener2) {
            this.listener = (ChatInputListener2) activity;
        }
        inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        smileyPanelFragment = new SmileyPanelFragment();
        operationPanelFragment = new AttachMenuFragment();
        // With null text and panelState at PANEL_NONE, this places the voice, smiley and operation
        // buttons as the starting layout.
        updateButtons(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground closes any panel and the keyboard and goes back to text
        // mode.
        resetInput();
    }

    private void bindViews(View rootView) {
        vgBtn1 = (ViewGroup) findView(rootView, R.id.vg_btn1);
        vgBtn2 = (ViewGroup) findView(rootView, R.id.vg_btn2);
        vgBtn3 = (ViewGroup) findView(rootView, R.id.vg_btn3);
        btnVoice = (Button) findView(rootView, R.id.btn_voice);
        etMessage = (ChatFooterEditText) findView(rootView, R.id.et_message);
        btnVoiceRecord = (Button) findView(rootView, R.id.btn_voice_record);
        btnSmilies = (Button) findView(rootView, R.id.btn_smilies);
        btnOperation = (Button) findView(rootView, R.id.btn_operation);
        btnSend = (Button) findView(rootView, R.id.chatting_send_btn);
        btnKeyboard = (Button) findView(rootView, R.id.btn_keybord);
        panelFooter = findView(rootView, R.id.fl_footer_panel);
        // The left slot starts empty, so placeButton adds whichever button the first arrangement
        // chooses for it.
        vgBtn1.removeAllViews();
    }
    
    private void bindListeners() {
        btnVoice.setOnClickListener(this);
        etMessage.setOnClickListener(this);
        btnSmilies.setOnClickListener(this);
        btnOperation.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnKeyboard.setOnClickListener(this);
        etMessage.addTextChangedListener(this);
        // Touches on the record button are handled by DismissOnTouchListener, which is given this
        // fragment; onVoicePressed is the package-visible way to start recording.
        btnVoiceRecord.setOnTouchListener(new DismissOnTouchListener(this));
    }

    final void onVoicePressed() {
        startRecording();
    }

    private void startRecording() {
        recording = true;
        btnVoiceRecord.setBackgroundResource(R.drawable.voice_rcd_btn_talk_pressed);
        btnVoiceRecord.setText(R.string.button_loosen_end);
        if (listener != null) {
            // The host is told the input is cleared as soon as recording begins.
            listener.onInputCleared();
        }
    }

    @Override
    public void onClick(View v) {
        // panelState must be set before refreshButtons, so that updateButtons picks the smiley
        // layout rather than the one for the previous panel.
        if (v == btnSmilies) {
            hideKeyboard();
            setInputMode(INPUT_TEXT);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_footer_panel, smileyPanelFragment)
                    .commitAllowingStateLoss();
            panelState = PANEL_SMILEY;
            refreshButtons();
            showPanel();
        } else if (v == btnOperation) {
            setInputMode(INPUT_TEXT);
            // The operation button toggles: a second click while its panel is open closes the
            // panel and brings the keyboard back.
            if (panelState == PANEL_OPERATION) {
                panelState = PANEL_NONE;
                hidePanel();
                showKeyboard();
            } else {
                hideKeyboard();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_footer_panel, operationPanelFragment)
                        .commitAllowingStateLoss();
                panelState = PANEL_OPERATION;
                showPanel();
            }
            refreshButtons();
            if (listener != null) {
                // The host is sent page -1 on every press of the operation button, whether it
                // opens or closes the panel.
                listener.onPageSelected(-1);
            }
        } else if (v == btnVoice) {
            hidePanel();
            // Voice mode sets its own buttons directly and ignores any typed text.
            setInputMode(INPUT_VOICE);
        } else if (v == btnKeyboard) {
            hidePanel();
            setInputMode(INPUT_TEXT);
            refreshButtons();
            showKeyboard();
        } else if (v == btnSend) {
            // With no listener the text is always cleared; otherwise it is cleared only when
            // onSendText returns true, so a rejected send keeps the draft.
            if (listener == null ||
                    listener.onSendText(etMessage.getText())) {
                etMessage.setText("");
                refreshButtons();
            }
        } else if (v == etMessage){
            hidePanel();
            setInputMode(INPUT_TEXT);
            refreshButtons();
            showKeyboard();
        }
    }

    public void hidePanel() {
        if (operationPanelFragment != null) {
            // The attachment menu goes back to its first page so it opens there next time.
            operationPanelFragment.setCurrentPage(0);
        }
        panelFooter.setVisibility(View.GONE);
        panelState = PANEL_NONE;
    }

    public void showPanel() {
        operationPanelFragment.setCurrentPage(0);
        panelFooter.setVisibility(View.VISIBLE);
    }

    public void setInputEnabled(boolean b) {
        etMessage.setFocusable(b);
        etMessage.setFocusableInTouchMode(b);
    }

    public void hideKeyboard() {
        // The keyboard is hidden only when some view has focus, using that view's window token.
        if (activity.getCurrentFocus() != null)
            inputMethodManager
                    .hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showKeyboard() {
        // Focusable is set again first because setInputEnabled(false) may have turned it off, and
        // a view that cannot take focus ignores requestFocus.
        etMessage.setFocusable(true);
        etMessage.requestFocus();
        inputMethodManager.showSoftInput(etMessage, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setHint(String hint) {
        etMessage.setHint(hint);
    }

    public void insertMention(ContactPersonInfo p) {
        int start = etMessage.getSelectionStart();
        Editable s = etMessage.getEditableText();
        // The mention is "@", then the name, then a full-width colon.
        String name = "@" + p.getName() + "：";
        // Inserts at the cursor only when it lies strictly inside the text; a cursor at the end or
        // a missing selection of -1 appends. Example: in "hello", a cursor at 2 inserts after
        // "he", while a cursor at 5 appends.
        if (start >= 0 && start < s.length()) {
            s.insert(start, name);
        } else {
            s.append(name);
        }
        if (inputMode != INPUT_TEXT) {
            setInputMode(INPUT_TEXT);
        }
    }

    public void insertSmiley(SmileUtils.Expression ex) {
        try {
            // The "[del]" expression acts as backspace: a synthetic DEL key press goes to the edit
            // box instead of inserting a smiley.
            if (!"[del]".equals(ex.key)) {
                int start = etMessage.getSelectionStart();
                Spannable spannable = SmileUtils.getSmiledText(activity, ex);
                Editable s = etMessage.getEditableText();
                // Uses the same cursor rule as insertMention.
                if (start >= 0 && start < s.length()) {
                    s.insert(start, spannable);
                } else {
                    s.append(spannable);
                }
            } else {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessage.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        } catch (Exception e) {
        }
    }

    public void onPanelChanged(int state) {
        // The state argument is ignored; any panel change closes the panel.
        hidePanel();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do here
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing to do here
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit reruns updateButtons, so send appears as soon as there is text and disappears
        // when the box is empty.
        updateButtons(s.toString());
    }

    public void refreshFromInput() {
        updateButtons(etMessage.getText().toString());
    }

    /**
     * Voice always goes in the left slot. Non-empty text always puts send on the right, while
     * empty text puts operation there when no panel is open and keyboard when one is. Example:
     * "hi" with the smiley panel open gives voice, operation, send. An unknown panelState leaves
     * the buttons as they are.
     */
    public void updateButtons(String text) {
        if (TextUtils.isEmpty(text)) {
            if (panelState == PANEL_NONE) {
                arrangeButtons(btnVoice, btnSmilies, btnOperation);
            } else if (panelState == PANEL_SMILEY) {
                arrangeButtons(btnVoice, btnOperation, btnKeyboard);
            } else if (panelState == PANEL_OPERATION) {
                arrangeButtons(btnVoice, btnSmilies, btnKeyboard);
            }
        } else {
            if (panelState == PANEL_NONE) {
                arrangeButtons(btnVoice, btnSmilies, btnSend);
            } else if (panelState == PANEL_SMILEY) {
                arrangeButtons(btnVoice, btnOperation, btnSend);
            } else if (panelState == PANEL_OPERATION) {
                arrangeButtons(btnVoice, btnSmilies, btnSend);
            }
        }
    }

    private void arrangeButtons(Button left, Button center, Button right) {
        placeButton(vgBtn1, left);
        placeButton(vgBtn2, center);
        placeButton(vgBtn3, right);
    }

    private void placeButton(ViewGroup vg, Button button) {
        // optimization, only change when needed
        if (vg.getChildCount() > 0) {
            if (vg.getChildAt(0) == button)
                return;
            vg.removeAllViews();
        }
        // Android rejects adding a view that still has a parent, so the button's previous slot is
        // emptied before the button is added here.
        ViewGroup parent = (ViewGroup) button.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        vg.addView(button);
    }

    public void refreshButtons() {
        // Reuses afterTextChanged to rerun updateButtons with the current text.
        afterTextChanged(etMessage.getText());
    }

    public void setInputMode(int mode) {
        inputMode = mode;
        if (mode == INPUT_TEXT) {
            etMessage.setVisibility(View.VISIBLE);
            btnVoiceRecord.setVisibility(View.GONE);
            // Going back to text mode works out the buttons again from the current text.
            refreshFromInput();
        } else if (mode == INPUT_VOICE) {
            hideKeyboard();
            // In voice mode the keyboard button sits on the left so the user can switch back to
            // typing.
            arrangeButtons(btnKeyboard, btnSmilies, btnOperation);
            etMessage.setVisibility(View.GONE);
            btnVoiceRecord.setVisibility(View.VISIBLE);
        }
    }

    public void resetInput() {
        // hidePanel resets panelState before setInputMode and refreshButtons read it, which gives
        // the no-panel layout.
        hidePanel();
        hideKeyboard();
        setInputMode(INPUT_TEXT);
        refreshButtons();
    }

    /**
     * 当离开录音界面的时候，恢复原始状态
     */
    public void stopRecording() {
        recording = false;
        btnVoiceRecord.setBackgroundResource(R.drawable.voice_rcd_btn_talk_nor);
        btnVoiceRecord.setText(R.string.button_pushtotalk);
    }

    public boolean isRecording() {
        return recording;
    }

    public String getInputText() {
        return etMessage.getText().toString();
    }

    public void setSmileyText(String smiley) {
        // Null or empty input leaves the current text as it is rather than clearing it.
        if (!TextUtils.isEmpty(smiley)) {
            Spannable spannable = SmileUtils.getSmiledText(activity, smiley);
            etMessage.setText(spannable);
        }
    }

    public void clearInput() {
        etMessage.setText("");
    }

    public void setSendEnabled(boolean disabled) {
        // Despite the parameter name, true shows the disabled send background and makes the text
        // box unfocusable; false restores both.
        if (disabled) {
            btnSend.setBackgroundResource(R.drawable.chat_send_btn_disable);
            setInputEnabled(false);
        } else {
            btnSend.setBackgroundResource(R.drawable.chat_send_btn);
            setInputEnabled(true);
        }
    }
}
