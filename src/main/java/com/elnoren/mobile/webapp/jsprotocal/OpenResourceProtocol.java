/*
 * Opens a resource described by the page's JSON through ResourceOpener. When a login checker
 * exists, a ResourceLoginListener is registered on it, so that after a successful login the
 * opener's pending resource is opened. onDestroy unregisters the listener.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceParser;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 打开资源
 */
public class OpenResourceProtocol extends JsProtocolBase {
    /**
     * Package-private so that ResourceLoginListener can reach it; every execute call replaces it
     * with a new opener.
     */
    ResourceOpener resourceManager;
    private AccountListener resourceListener = new ResourceLoginListener(this);

    public OpenResourceProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_RES";
    }

    @Override
    public void execute(String data) {
        // Any parse or open failure is only logged.
        try {
            JSONObject dataJsonObj = new JSONObject(data);
            Resource res = ResourceParser.parseResourceFromJson(dataJsonObj);
            resourceManager = new ResourceOpener(activity);
            if (loginChecker != null)
                loginChecker.addAccountListener(resourceListener);
            resourceManager.setLoginChecker(loginChecker);
            resourceManager.openResourceDefault(res);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (loginChecker != null && resourceListener != null) {
            loginChecker.removeAccountListener(resourceListener);
        }
        super.onDestroy();
    }

}
