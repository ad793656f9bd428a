/*
 * Lets a web page record a video with the camera and receive it inline. execute makes a target
 * file in the cache and starts the capture intent. onActivityResult checks that the file was
 * written and starts EncodeTask, which builds the JSON reply on a background thread. The reply is
 * sent to the page on the main thread. The videoFile field links the two steps, so it must survive
 * between execute and the result.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.elnoren.mobile.util.Base64Utils;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import java.io.File;

/**
 * 录像: opens the camera to record a video; the recording goes to the page as {"name", "type",
 * "size", "data" (Base64)}.
 */
public class VideoRecordProtocol extends JsProtocolBase {

    private static final int REQUEST_RECORD_VIDEO = 0xff72;

    /**
     * Set by execute and read by onActivityResult. A second execute before the result arrives
     * replaces the file that will be sent.
     */
    private File videoFile;

    public VideoRecordProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_VIDEO_RECORD";
    }

    @Override
    public void execute(String data) {
        // Falls back to the internal cache when external storage is unavailable and
        // getExternalCacheDir returns null.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The millisecond timestamp gives each recording its own name, such as
        // record_1700000000000.mp4.
        videoFile = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Asks the camera app to write the video to this file instead of returning it in the
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        activity.startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only sends a reply when the camera reported success and the file actually exists on
        // disk.
        if (requestCode == REQUEST_RECORD_VIDEO && resultCode == Activity.RESULT_OK
                && videoFile != null && videoFile.exists()) {
            new EncodeTask().execute(videoFile);
        }
    }

    /**
     * Encoding the whole file as Base64 can take long for large videos, so it runs off the main
     * thread.
     */
    private class EncodeTask extends AsyncTask<File, Void, String> {
        @Override
        protected String doInBackground(File... files) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("name", files[0].getName());
                obj.put("type", "mp4");
                // File length in bytes as a string; for example, a 1 MiB file gives "1048576".
                obj.put("size", String.valueOf(files[0].length()));
                obj.put("data", Base64Utils.encodeFile(files[0].getAbsolutePath()));
                return obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // A null result means encoding failed, and the page hears nothing.
            if (json != null) {
                replyToBridge(json);
            }
        }
    }
}
