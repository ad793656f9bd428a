/*
 * Compresses each image in the owner's imageItems on a background thread, sends each result to the
 * page as it finishes, then deletes the compressed copies. Each image becomes its own
 * CLIENT_CHOOSE_IMAGE_RESULT message holding a one-element files array of name, MIME type and
 * base64 data. These messages are published from doInBackground and delivered by onProgressUpdate
 * on the UI thread. A loading view is shown before the work starts and hidden after the cleanup.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ImageCompressTask extends AsyncTask {
    final ChooseImageHandler owner;

    ImageCompressTask(ChooseImageHandler owner) {
        this.owner = owner;
    }

    /**
     * If one image throws, the exception is logged and that image is skipped: its path is not
     * listed and no message is sent for it.
     */
    protected List<String> compressImages(Void... p) {
        List<String> newPathList = new ArrayList<String>();
        for (ImageItem item : owner.imageItems) {
            JSONArray jsonArr = new JSONArray();
            JSONObject json = new JSONObject();
            try {

                String sourcePath = item.getImagePath();
                String fileName = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()) + ".jpg";
                File newFile = new File(AppPaths.APP_DIR + "/topicimg/zipimg/", fileName);
                if (!newFile.getParentFile().exists()) newFile.getParentFile().mkdirs();
                String newPath = newFile.getAbsolutePath();

                owner.compressImage(sourcePath, newPath);

                newFile = new File(newPath);
                String name = newFile.getName();
                // The name always ends in .jpg, so the MIME lookup uses that extension.
                String ext = name.substring(name.lastIndexOf(".") + 1);
                json.put("name", name);
                json.put("type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
                json.put("data", Base64Utils.encodeFile(newFile.getAbsolutePath()));
                jsonArr.put(json);

                JSONObject result = new JSONObject();
                result.put("files", jsonArr);

                newPathList.add(newFile.getAbsolutePath());
                publishProgress(result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newPathList;
    }

    protected void sendResult(String... param) {
        owner.sendToWeb("CLIENT_CHOOSE_IMAGE_RESULT", param[0]);
    }

    protected void deleteTempFiles(List<String> tfList) {
        for (String path : tfList) {
            File file = new File(path);
            // Only the compressed copies are deleted; camera, crop and album source files stay.
            if (file.exists()) file.delete();
        }

        owner.loadingView.hideLoading();
    }

    @Override
    protected void onPreExecute() {
        owner.loadingView.showLoading("请稍等...");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return compressImages();
    }

    @Override
    protected void onPostExecute(Object result) {
        deleteTempFiles((List<String>) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        sendResult((String) values[0]);
    }
}
