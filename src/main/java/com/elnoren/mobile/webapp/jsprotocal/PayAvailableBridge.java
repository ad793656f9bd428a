/*
 * Answers CLIENT_CAN_PAY with 1 when payment is enabled in the app config.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.fanzhou.AppConfig;
import com.fanzhou.ui.WebClient;

public class PayAvailableBridge extends JsProtocolBase {
		
	    public PayAvailableBridge(Activity activity, WebClient webClient) {
	        super(activity, webClient);
	        this.bridgeName = "CLIENT_CAN_PAY";
	    }

	    @Override
	    public void handleRequest(String jsonRequest) {
	        // When payment is disabled or there is no web client, no reply is sent at all.
	        if (AppConfig.payEnabled && this.webClient != null) {
	            this.webClient.sendResult(bridgeName,"1");
	        }
	    }
	}
