/*
 * Watches the amount field of the red-packet form. Each edit clears the fragment's pending request
 * id. After each edit the text is converted to cents, multiplied by the packet count for non-lucky
 * types, and checked against the configured fee limit. The result is stored as the total fee, and
 * then the send button state is refreshed.
 */
package com.elnoren.mobile.chat.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigDecimal;

/**
 * 金额监听
 */
class AmountTextWatcher implements TextWatcher {
    private final CreateRedPacketFragment context;

    AmountTextWatcher(CreateRedPacketFragment context) {
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change to the amount drops the stored uuid, so the next send generates a fresh
        // request id.
        this.context.uuid = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String amount = s.toString();
        if (!amount.isEmpty()) {
            try {
                this.context.viewHolder.etAmount.setTextColor(0xFF333333);
                int cents = this.context.parseCents(amount);
                // Normal and single packets take a per-packet amount. For example, "1.5" with a
                // count of 4 gives 150 × 4 = 600 cents. An empty or zero count multiplies by 1.
                if (this.context.packetType != 1) {
                    int packetCount = this.context.getPacketCount();
                    int multiplier = packetCount != 0 ? packetCount : 1;
                    cents = new BigDecimal(cents).multiply(new BigDecimal(multiplier)).intValue();
                }
                // The catch below is reached through this throw, so an over-limit amount turns the
                // field red and leaves totalFee unchanged.
                if (cents > this.context.redPacketCfg.getFee()) {
                    throw new NumberFormatException("");
                } else {
                    this.context.setTotalFee(cents);
                }
            } catch (NumberFormatException ignored) {
                this.context.viewHolder.etAmount.setTextColor(0xFFD95248);
            }
        }
        // Runs even on empty input, because refreshSendButton re-validates both fields itself.
        this.context.refreshSendButton();
    }
}
