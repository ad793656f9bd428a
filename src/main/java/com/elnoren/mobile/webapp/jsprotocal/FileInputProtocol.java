/*
 * Connects the web page's file input with Android's chooser. A JS request stores the wanted input
 * type on the web client. The chooser's result comes back through onActivityResult with
 * REQUEST_CODE_FILE_CHOOSER and is handed once to the pending ValueCallback, which is then
 * cleared.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.elnoren.video.util.LogUtils;
import com.fanzhou.ui.WebClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web调起文件输入框
 */
public class FileInputProtocol extends JsProtocolBase {

	public final static int REQUEST_CODE_FILE_CHOOSER = 0x0c;

	private final static String PROTOCOL = "CLIENT_FILEINPUTTYPE";

	public FileInputProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = PROTOCOL;
	}

	@Override
	public void onJsRequest(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String type = jsonObject.optString("type");
			// Only stores the type on webClient; nothing is opened by this method.
			webClient.setFileInputType(type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
			ValueCallback<Uri> fileChooser = webClient.getFileChooserCallback();
			if (fileChooser != null) {
				// A picked file arrives as data's URI; a cancelled chooser gives null.
				Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
				// RESULT_OK with no data means the camera wrote to the path kept on webClient. If
				// that file exists, its file URI is used and the media scanner is asked to index
				// it.
				if (result == null && data == null && resultCode == Activity.RESULT_OK) {
					File cameraFile = new File(webClient.getCameraFilePath() == null ? "" : webClient.getCameraFilePath());
					if (cameraFile.exists()) {
						result = Uri.fromFile(cameraFile);
						getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					}
				}
				LogUtils.log("path:" + webClient.getCameraFilePath() + ", " + result);
				// The callback gets a value even on cancel (null). It is then cleared so the next
				// chooser starts with a fresh one.
				fileChooser.onReceiveValue(result);
				webClient.setFileChooserCallback((ValueCallback<Uri>) null);
			}
		}
	}
}
