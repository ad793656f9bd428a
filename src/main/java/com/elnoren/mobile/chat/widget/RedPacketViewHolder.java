/*
 * Looks up every view of the red packet form once and keeps them in final public fields, so the
 * form's code reads views without repeated findViewById calls.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The views of the red packet form (fragment_create_red_packet): title bar, count, amount,
 * blessing, the mode switch, the total and the send button with its disabled mask.
 */
public class RedPacketViewHolder {
    /**
     * btnBack, countLayout, spellTagView, modeSwitchLayout, sendDisabledMask and loadingView are
     * typed only as View, so callers can use View methods on them, such as visibility or click
     * listeners, without a cast.
     */
    public final View btnBack;
    public final TextView tvTitle;
    public final View countLayout;
    public final EditText etCount;
    public final TextView tvMemberCount;
    public final TextView tvAmountLabel;
    public final View spellTagView;
    public final EditText etAmount;
    public final View modeSwitchLayout;
    public final TextView tvModeTip;
    public final TextView tvModeSwitch;
    public final EditText etTitle;
    public final TextView tvTotalAmount;
    public final TextView tvErrorTip;
    public final Button btnSend;
    public final View sendDisabledMask;
    public final View loadingView;

    /**
     * The view must be inflated from a layout that holds all these ids: a missing id leaves its
     * field null, and an id whose view has another type makes the cast throw ClassCastException.
     */
    public RedPacketViewHolder(View view) {
        btnBack = view.findViewById(R.id.btn_red_packet_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_red_packet_title);
        countLayout = view.findViewById(R.id.ll_red_packet_count);
        etCount = (EditText) view.findViewById(R.id.et_red_packet_count);
        tvMemberCount = (TextView) view.findViewById(R.id.tv_red_packet_member_count);
        tvAmountLabel = (TextView) view.findViewById(R.id.tv_red_packet_amount_label);
        spellTagView = view.findViewById(R.id.iv_red_packet_spell);
        etAmount = (EditText) view.findViewById(R.id.et_red_packet_amount);
        modeSwitchLayout = view.findViewById(R.id.ll_red_packet_mode);
        tvModeTip = (TextView) view.findViewById(R.id.tv_red_packet_mode_tip);
        tvModeSwitch = (TextView) view.findViewById(R.id.tv_red_packet_mode_switch);
        etTitle = (EditText) view.findViewById(R.id.et_red_packet_title);
        tvTotalAmount = (TextView) view.findViewById(R.id.tv_red_packet_total);
        tvErrorTip = (TextView) view.findViewById(R.id.tv_red_packet_error);
        btnSend = (Button) view.findViewById(R.id.btn_red_packet_send);
        sendDisabledMask = view.findViewById(R.id.v_red_packet_send_mask);
        loadingView = view.findViewById(R.id.pb_red_packet_loading);
    }
}
