/*
 * Lets a web page pick pictures from the album and upload them, then reports the resulting
 * addresses back to the page. execute reads the page's limit and opens the album screen for a
 * result. The activity passes that result to onActivityResult, which gathers the chosen file paths
 * and hands them to ImageLoader2 while a loading view shows. The upload callback builds the reply
 * and sends it to the page through replyToBridge.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.image.ImageLoader2;
import com.fanzhou.common.ImageItem;
import com.fanzhou.ui.WebClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片: {"max": n} lets the user pick pictures from the album and uploads them; the page hears
 * {"result": 1, "urls": [...]} with the uploaded pictures' addresses.
 */
public class UploadImageProtocol extends JsProtocolBase {

    /**
     * Kept within the low 16 bits (0xff70 & 0xffff0000 == 0), so the hosting viewer activity
     * forwards the result to its fragment. It also differs from the video protocol's 0xff72, so
     * each protocol can recognise its own result.
     */
    private static final int REQUEST_UPLOAD_IMAGES = 0xff70;

    public UploadImageProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        // The name under which this protocol answers page requests.
        clientName = "CLIENT_UPLOAD_IMAGE";
    }

    @Override
    public void execute(String data) {
        // optInt falls back to 9 when "max" is absent. Data that does not parse, including null,
        // throws and is caught, which also leaves 9.
        int max = 9;
        try {
            max = new JSONObject(data).optInt("max", 9);
        } catch (Exception e) {
            // no options: up to 9 pictures
        }
        Intent intent = new Intent(activity, AlbumActivity.class);
        // Starts the album with an empty selection; the chosen pictures come back under the same
        // "selectedBmp" key.
        intent.putExtra("selectedBmp", new ArrayList<ImageItem>());
        intent.putExtra("imgMaxSize", max);
        activity.startActivityForResult(intent, REQUEST_UPLOAD_IMAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests, a cancel, or a missing intent are ignored, and the page gets
        // no reply at all.
        if (requestCode != REQUEST_UPLOAD_IMAGES || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<ImageItem> items = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
        if (items == null || items.isEmpty()) {
            return;
        }
        // Only the file paths are uploaded; the other ImageItem data is dropped here.
        List<String> paths = new ArrayList<String>();
        for (ImageItem item : items) {
            paths.add(item.getImagePath());
        }
        // The loading view stays up until one of the two callbacks below hides it.
        loadingView.showLoading("正在上传...");
        ImageLoader2.uploadImages(activity, paths, new ImageLoader2.UploadCallback() {
            @Override
            public void onUploadsFinished(List<String> urls) {
                loadingView.hideLoading();
                try {
                    JSONObject reply = new JSONObject();
                    // Any returned address counts as success. For example, two URLs give
                    // {"result":1,"urls":["u1","u2"]}, while a null or empty list gives result 0
                    // with an empty array.
                    reply.put("result", urls == null || urls.isEmpty() ? 0 : 1);
                    reply.put("urls", new JSONArray(urls == null ? new ArrayList<String>() : urls));
                    replyToBridge(reply.toString());
                } catch (Exception e) {
                    // If building the JSON fails, the error is only printed and the page gets no
                    // reply.
                    e.printStackTrace();
                }
            }

            @Override
            public void onUploadDone(String url) {
                loadingView.hideLoading();
                // This callback always sends the failure form with no addresses.
                replyToBridge("{\"result\":0,\"urls\":[]}");
            }
        });
    }
}
