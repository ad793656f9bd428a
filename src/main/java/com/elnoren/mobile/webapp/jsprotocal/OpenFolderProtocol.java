/*
 * Parses the whole request as a resource and hands it to the default opening path of
 * ResourceOpener. The opener also gets the login checker that the host supplied through
 * setAccountListener.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceParser;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 打开文件夹: a folder of the resource shelf (resource JSON, cataid 100000017) opens in its folder
 * screen.
 */
public class OpenFolderProtocol extends JsProtocolBase {

    public OpenFolderProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_FOLDER";
    }

    @Override
    public void execute(String data) {
        try {
            Resource folder = ResourceParser.parseResourceFromJson(new JSONObject(data));
            // When parsing gives null, nothing opens and no reply is sent.
            if (folder != null) {
                ResourceOpener opener = new ResourceOpener(activity);
                // loginChecker is still null if setAccountListener never ran, and the opener then
                // receives null.
                opener.setLoginChecker(loginChecker);
                opener.openResourceDefault(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
