/*
 * execute stores the target url in a field and opens the system chooser for any openable file.
 * onActivityResult shows the loading view and starts UploadTask with the chosen uri and the stored
 * url. In the background, the task copies the content into a cache file, posts it as multipart,
 * and deletes the copy in finally. onPostExecute then hides the loading view and replies to the
 * page. Since the url waits in a field between the two calls, a second execute before the pick
 * returns changes where the first pick is posted.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传文件: {"url"} lets the user pick a file, which is posted to that address as the multipart
 * part "file"; the page hears {"result": 1, "response": the server's answer} or {"result": 0}.
 */
public class UploadFileProtocol extends JsProtocolBase {

    /**
     * Request code matched in onActivityResult, so only this chooser's result starts an upload.
     */
    private static final int REQUEST_PICK_FILE = 0xff71;

    /**
     * Set by execute and read in onActivityResult. When it is empty, the chooser is never opened.
     */
    private String uploadUrl;

    public UploadFileProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_UPLOAD_FILE";
    }

    @Override
    public void execute(String data) {
        try {
            uploadUrl = new JSONObject(data).optString("url");
            if (!StringUtils.isEmpty(uploadUrl)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // CATEGORY_OPENABLE limits the choice to items that can be opened as a stream,
                // which openInputStream needs.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_FILE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            loadingView.showLoading("正在上传...");
            // The url is handed to the task when it starts, so a later execute doesn't change an
            // upload already running.
            new UploadTask(uploadUrl).execute(data.getData());
        }
    }

    private class UploadTask extends AsyncTask<Uri, Void, String> {
        private final String url;

        UploadTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Uri... uris) {
            File file = null;
            try {
                String name = uris[0].getLastPathSegment();
                // Characters other than word characters, dots and hyphens become "_". For example,
                // "my file (1).pdf" becomes "upload_my_file__1_.pdf". A uri with no path segment
                // gives "upload_file".
                file = new File(activity.getCacheDir(), "upload_" + (name == null ? "file" : name.replaceAll("[^\\w.-]", "_")));
                InputStream in = activity.getContentResolver().openInputStream(uris[0]);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                // The server's answer string becomes the task's result. Any exception returns null
                // instead, which is the failure reply.
                return HttpRequestUtils.post(url, MultipartEntityBuilder.create().addBinaryBody("file", file).build());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Deletes the cache copy whether the post succeeded or threw, so it is kept no
                // longer than the upload.
                if (file != null) {
                    file.delete();
                }
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The loading view is hidden before replying, on both the success and the failure
            // path.
            loadingView.hideLoading();
            try {
                JSONObject reply = new JSONObject();
                // Any non-null answer counts as 1, whatever its content. Only a null, meaning an
                // exception, gives 0 and no "response" key.
                reply.put("result", response == null ? 0 : 1);
                if (response != null) {
                    reply.put("response", response);
                }
                replyToBridge(reply.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
