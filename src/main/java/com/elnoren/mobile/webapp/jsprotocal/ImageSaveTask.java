/*
 * Compresses the images the page chose on a background thread and sends each one back to the page
 * as Base64 JSON under CLIENT_CHOOSE_IMAGE_RESULT. onPreExecute shows a loading indicator, and
 * doInBackground compresses each image through SelectResultSender and publishes it.
 * onProgressUpdate forwards each message on the UI thread, and onPostExecute deletes the
 * compressed files and hides the indicator.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ImageSaveTask extends AsyncTask<Void, String, List<String>> {

        final List<ImageItem> imageItems;
        final SelectResultSender owner;
        final JsProtocolBase protocal;

        ImageSaveTask(SelectResultSender owner, JsProtocolBase protocal, List<ImageItem> imageItems) {
            super();
            this.owner = owner;
            this.protocal = protocal;
            this.imageItems = imageItems;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // Collects the compressed file paths so they can be deleted once every image has been
            // sent.
            List<String> paths = new ArrayList<String>();
            for (ImageItem obj : imageItems) {
                JSONArray arry = new JSONArray();
                JSONObject item = new JSONObject();
                try {
                    String path = obj.getImagePath();
                    // File names are the current time, to the second, plus .jpg.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
                    String date = sdf.format(new java.util.Date());
                    String fileName = date + ".jpg";
                    File compressedFile = new File(AppPaths.ROOT_PATH + "/topicimg/zipimg/", fileName);
                    // Creates the temp directory on first use.
                    if (!compressedFile.getParentFile().exists()) {
                        compressedFile.getParentFile().mkdirs();
                    }
                    SelectResultSender.compressImageFile(owner, path, compressedFile.getAbsolutePath());
                    String name = compressedFile.getName();
                    String sufix = name.substring(name.lastIndexOf(".") + 1);
                    item.put("name", name);
                    // MimeTypeMap resolves the jpg extension to image/jpeg.
                    item.put("type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(sufix));
                    item.put("data", Base64Utils.encodeFile(compressedFile.getAbsolutePath()));
                    arry.put(item);
                    JSONObject results = new JSONObject();
                    // Each published message wraps one image as {files:[{name,type,data}]}.
                    results.put("files", arry);
                    paths.add(compressedFile.getAbsolutePath());
                    publishProgress(results.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return paths;
        }

        @Override
        protected void onPostExecute(List<String> paths) {
            // Runs on the UI thread once the loop ends, removing the temp files and then the
            // loading indicator.
            deleteTempFiles(paths);
        }

        @Override
        protected void onProgressUpdate(String... files) {
            reportProgress(files);
        }

        @Override
        protected void onPreExecute() {
            protocal.webClient.showLoading("请稍等...");
        }

        protected void reportProgress(String... files) {
            // Only the first value is sent because each publishProgress call passes one JSON
            // string.
            protocal.sendToBridge("CLIENT_CHOOSE_IMAGE_RESULT", files[0]);
        }

        protected void deleteTempFiles(List<String> finalCompressedFilePathList) {
            for (String filePath : finalCompressedFilePathList) {
                File file = new File(filePath);
                if (file.exists())
                    file.delete();
            }
            protocal.webClient.hideLoading();
        }
    }
