/*
 * Carries one success flag, which PayFragment.onPayResult reads to show the payment outcome.
 */
package com.elnoren.mobile.pay.result;

public class PayResultEvent {
    
    private boolean success;
    
    public PayResultEvent(boolean success) {
        this.success = success;
    }
    
    public boolean getSuccess() {
        return success;
    }
    
}
