/*
 * Opens the cloud disk in edit mode to pick files. On a RESULT_OK result with this request code,
 * it reads the chosen files from "selectedCloudList" inside the "data" bundle. The files then go
 * to SelectResultSender together with this protocol.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.fanzhou.ui.WebClient;

import java.util.ArrayList;

/**
 * 选择云盘文件: opens the cloud disk to pick files; they go to the page as CLIENT_SELECT_CLOUDRES
 * {"selectInfo": the files' JSON}.
 */
public class SelectFileProtocol extends JsProtocolBase {

    /**
     * Request code that lets onActivityResult pick out the cloud disk's result.
     */
    private static final int REQUEST_SELECT_CLOUD = 0xff73;

    public SelectFileProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SELECT_FILE";
    }

    @Override
    public void execute(String data) {
        Intent intent = new Intent(activity, CloudDisk1Activity.class);
        Bundle args = new Bundle();
        // The flag travels inside a bundle stored under "args". The disk screen must read the same
        // nesting.
        args.putBoolean("editMode", true);
        intent.putExtra("args", args);
        activity.startActivityForResult(intent, REQUEST_SELECT_CLOUD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_CLOUD && resultCode == Activity.RESULT_OK && data != null) {
            // The result nests its files in a bundle under "data". With no bundle, nothing is
            // sent. A bundle without the list hands a null list to the sender.
            Bundle bundle = data.getBundleExtra("data");
            if (bundle != null) {
                ArrayList<ForwardCloudFile> files = bundle.getParcelableArrayList("selectedCloudList");
                new SelectResultSender(activity).sendCloudFiles(files, this);
            }
        }
    }
}
