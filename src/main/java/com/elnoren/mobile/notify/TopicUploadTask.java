/*
 * Sends a notice as one multipart HTTP POST in the background and reports upload progress and the
 * raw server reply to a TaskCallback. doInBackground calls upload, which copies NotifyDetail
 * values into text parts, shrinks and JPEG-encodes each image path into a file part, and posts the
 * whole entity. A ProgressMultipartEntity2 with an UploadProgressListener reports progress, which
 * the listener divides by contentLength; upload sets that value before the request runs. The
 * percentage then goes through publishUploadProgress to onProgressUpdate. The HttpPost is kept in
 * a field so that cancelRequest, also called from onCancelled, can abort it.
 */
package com.elnoren.mobile.notify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.upload.ProgressMultipartEntity2;
import com.elnoren.video.util.LogUtils;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.BitmapUtil;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class TopicUploadTask extends AsyncTask<NotifyDetail, Integer, String> {
    /**
     * Total size of the multipart body, set just before the request runs. UploadProgressListener
     * reads it from the same package to turn progress into a percentage.
     */
    long contentLength;
    /**
     * Stays null unless the server answers 200, so the result is null on any other status or on an
     * I/O error.
     */
    private String responseBody = null;
    private String tag = getClass().getSimpleName().toString();
    private ProgressMultipartEntity2 multipartEntity = null;
    private HttpClient httpClient = null;
    /**
     * Kept as a field so cancelRequest can abort the request from outside upload. It stays null
     * until upload builds it.
     */
    private HttpPost httpPost = null;
    private boolean stopped = false;
    private TaskCallback callback = null;
    private Thread creatorThread;
    /**
     * 照片最大尺寸1080*1080
     */
    private static final int MAX_IMAGE_SIZE = 1080;

    public TopicUploadTask() {
        creatorThread = Thread.currentThread();
    }

    protected String upload(NotifyDetail... params) {
        // Only the first NotifyDetail is used. Its getters act as carriers for the form values:
        // getId feeds tocircles, getUrl uid, getTime touids, getContent title and getIcon content.
        // Changing a getter here changes which part its value ends up in.
        NotifyDetail notifyDetail = params[0];
        String toclazzids = notifyDetail.getId();
        String uid = notifyDetail.getUrl();
        String touids = notifyDetail.getTime();
        String title = notifyDetail.getContent();
        String content = notifyDetail.getIcon();
        String[] images = notifyDetail.getImages();
        // A task cancelled before this point returns null without touching the network.
        if (isCancelled())
            return null;
        httpClient = new DefaultHttpClient();
        ((DefaultHttpClient) httpClient).setRoutePlanner(new org.apache.http.impl.conn.SystemDefaultRoutePlanner(null));
        HttpParams httpParams = httpClient.getParams();
        // Allows 40 seconds to connect and 30 seconds without data before a read fails with an
        // IOException.
        HttpConnectionParams.setConnectionTimeout(httpParams, 40000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        BasicHttpContext httpContext = new BasicHttpContext();
        String url = UrlBuilder.sendNoticeUrl();
        // uid also goes into the query string when present. Otherwise buildParams is called with
        // no arguments.
        if (!StringUtil.isEmpty(uid)) {
            url += ImageDisplayUtil.buildParams(new String[]{"uid"}, new String[]{uid});
        } else {
            url += ImageDisplayUtil.buildParams();
        }
        httpPost = new HttpPost(url);
        HttpRequestUtils.addHeaders(httpPost);
        // Reuses the cookie that Android's WebView CookieManager holds for this URL, so the post
        // carries the same session as pages loaded in a WebView.
        String cookie = CookieManager.getInstance().getCookie(url);
        httpPost.addHeader("Cookie", cookie);
        try {
            multipartEntity = new ProgressMultipartEntity2(new UploadProgressListener(this));
            // Each text part is added only when its value is non-empty. getAttachments and
            // getMembers are checked only for null and are sent through toString.
            if (!StringUtil.isEmpty(touids)) {
                multipartEntity.addPart("touids", createTextBody(touids));
            }
            if (!StringUtil.isEmpty(uid))
                multipartEntity.addPart("uid", createTextBody(uid));
            if (!StringUtil.isEmpty(toclazzids))
                multipartEntity.addPart("tocircles", createTextBody(toclazzids));
            if (notifyDetail.getAttachments() != null)
                multipartEntity.addPart("todeptids", createTextBody(notifyDetail.getAttachments().toString()));
            if (notifyDetail.getMembers() != null)
                multipartEntity.addPart("tozhuantiids", createTextBody(notifyDetail.getMembers().toString()));
            if (!StringUtil.isEmpty(notifyDetail.getUserId()))
                multipartEntity.addPart("tobbsids", createTextBody(notifyDetail.getUserId().toString()));
            if (!StringUtil.isEmpty(notifyDetail.getTitle()))
                multipartEntity.addPart("toclazzids", createTextBody(notifyDetail.getTitle()));
            if (!StringUtil.isEmpty(notifyDetail.getStatus()))
                multipartEntity.addPart("tag", createTextBody(notifyDetail.getStatus()));
            if (!StringUtil.isEmpty(notifyDetail.getCreator()))
                multipartEntity.addPart("msg_show", createTextBody(notifyDetail.getCreator()));
            if (!StringUtil.isEmpty(notifyDetail.getGroupName()))
                multipartEntity.addPart("push", createTextBody(notifyDetail.getGroupName()));
            if (!StringUtil.isEmpty(title))
                multipartEntity.addPart("title", createTextBody(title));
            if (!StringUtil.isEmpty(content))
                multipartEntity.addPart("content", createTextBody(content));
            if (!StringUtil.isEmpty(notifyDetail.getCategory()))
                multipartEntity.addPart("pcode", createTextBody(notifyDetail.getCategory()));
            if (!StringUtil.isEmpty(notifyDetail.getAvatar()))
                multipartEntity.addPart("source_type", createTextBody(notifyDetail.getAvatar()));
            if (!StringUtil.isEmpty(notifyDetail.getExtra()))
                multipartEntity.addPart("attachment", createTextBody(notifyDetail.getExtra()));
            if (!StringUtil.isEmpty(notifyDetail.getSummary()))
                multipartEntity.addPart("moocUrl", createTextBody(notifyDetail.getSummary()));
            // Images go last, all under the same part name, files. If any image can't be turned
            // into a body, upload returns a fixed failure JSON with result false at once, and
            // nothing is sent.
            if (images != null && images.length > 0) {
                for (String str : images) {
                    ContentBody body = createImageBody(str);
                    if (body != null) {
                        multipartEntity.addPart("files", body);
                    } else {
                        return "{\"msg\":\"增加失败\",\"result\":false}";
                    }
                }
            }
            // Read before the post runs, so the progress listener already has its denominator when
            // progress starts arriving.
            contentLength = multipartEntity.getContentLength();
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                responseBody = EntityUtils.toString(response.getEntity()); // Get the responseBody by this way
            } else if (statusCode != HttpStatus.SC_OK) {
                LogUtils.log(getClass().toString(), "url:" + url + " status:" + response.getStatusLine());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Aborting releases the connection. The method then returns responseBody, which is
            // still null.
            httpPost.abort();
        } catch (IOException e) {
            e.printStackTrace();
            httpPost.abort();
        }
        return responseBody;
    }


    /**
     * Wraps a value as a UTF-8 text part so that non-ASCII text is kept intact.
     */
    private ContentBody createTextBody(String value) {
        Charset charset = Charset.forName("utf-8");
        StringBody body = null;
        try {
            body = new StringBody(value, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Returns null when decoding runs out of memory or the file can't be decoded, which makes
     * upload give up. Otherwise the image is sampled, scaled, JPEG-encoded and named after its
     * last path segment, so /sdcard/DCIM/a.jpg becomes a.jpg.
     */
    private ContentBody createImageBody(String path) {
        ByteArrayBody body = null;
        Bitmap photoImg = null;
        try {
            photoImg = decodeSampledBitmap(path);
        } catch (OutOfMemoryError e) {
            LogUtils.log("TopicUploadTask", "out of memory");
            System.gc();
            return null;
        }
        photoImg = scaleBitmap(photoImg);

        if (photoImg != null) {
            ByteArrayOutputStream out = compressToStream(photoImg);
            String filename = path.substring(path.lastIndexOf("/") + 1);
            body = new ByteArrayBody(out.toByteArray(), filename);
            // The bitmap is recycled once its bytes have been copied into the body, freeing its
            // pixels before the next image is decoded.
            photoImg.recycle();
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }
        return body;
    }


    /**
     * 功能:对需要上传的图片进行采样，使较短边接近MAX_IMAGE_SIZE
     *
     * @param filePath 图片路径
     * @return 成功返回采样后的位图，失败返回null
     */
    public Bitmap decodeSampledBitmap(String filePath) {
        // This first decode only reads the image size and allocates no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        //需要取样的比例，2，即压缩一半，4为压缩四分之一
        int inSampleSize = 1;
        // inSampleSize is the shorter side divided by 1080 in integer division. A 4000x3000 photo
        // gives 3000/1080 = 2 and decodes at about 2000x1500. A shorter side of 2159 or less gives
        // 1, meaning no sampling. A square image takes the width branch.
        if (sourceHeight < sourceWidth) {
            if (sourceHeight > MAX_IMAGE_SIZE) {
                inSampleSize = sourceHeight / MAX_IMAGE_SIZE;
            }
        } else {
            if (sourceWidth > MAX_IMAGE_SIZE) {
                inSampleSize = sourceWidth / MAX_IMAGE_SIZE;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Returns null if the file can't be decoded.
        return BitmapFactory.decodeFile(filePath, options);

    }

    /**
     * Sampling uses only whole factors, so the shorter side can still exceed 1080, like the 1500
     * of a 2000x1500 decode. Such a bitmap is passed to BitmapUtil with a target of 1080 for its
     * shorter side. A bitmap already at or under the limit is returned unchanged.
     */
    private Bitmap scaleBitmap(Bitmap photoImg) {
        if (photoImg == null) {
            return null;
        }
        //判断原图尺寸是否大于预定义的最大值，如果大于则压缩一下
        int sourceWidth = photoImg.getWidth();
        int sourceHeight = photoImg.getHeight();
        int dw = MAX_IMAGE_SIZE;
        if (sourceHeight < sourceWidth) {
            if (sourceHeight > MAX_IMAGE_SIZE) {
                photoImg = BitmapUtil.scaleToHeight(photoImg, dw);
            }
        } else {
            if (sourceWidth > MAX_IMAGE_SIZE) {
                photoImg = BitmapUtil.scaleToWidth(photoImg, dw);
            }
        }
        return photoImg;
    }

    //压缩质量为60
    private ByteArrayOutputStream compressToStream(Bitmap photoImg) {
        final int degree = 60;
        // The whole JPEG is held in memory, where ByteArrayBody then wraps its bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photoImg.compress(Bitmap.CompressFormat.JPEG, degree, out);
        return out;
    }

    private static long fileSize(String path) {
        File file = new File(path);
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (Exception e) {
            }
        } else {
            Log.e("获取文件大小", "");
        }
        return size;
    }

    /**
     * Runs on the main thread through onProgressUpdate and forwards only the first value, the
     * percentage from UploadProgressListener.
     */
    protected void reportProgress(Integer... values) {
        if (callback != null) {
            callback.onUpdateProgress(values[0]);
        }
    }

    // 供上传进度监听器发布进度
    void publishUploadProgress(Integer... values) {
        // publishProgress is protected in AsyncTask, so the listener, which is not a subclass,
        // can't call it directly. This package-private method exposes it.
        publishProgress(values);
    }

    /**
     * Unlike NoticeRequestTask, the raw string goes to the callback unparsed. It may be null, the
     * server body or the local failure JSON.
     */
    protected void handleResult(String value) {
        if (callback != null) {
            callback.onPostExecute(value);
        }
        if (StringUtil.isEmpty(value))
            LogUtils.log("");
        else
            LogUtils.log(value);
    }

    @Override
    protected String doInBackground(NotifyDetail[] params) {
        return upload(params);
    }

    @Override
    protected void onPostExecute(String value) {
        handleResult(value);
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        reportProgress(values);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Also aborts the HTTP post through cancelRequest.
        cancelRequest();
    }

    /**
     * Does nothing while httpPost is still null or already aborted. Exceptions from abort are
     * logged, not thrown.
     */
    public void cancelRequest() {
        try {
            if (httpPost != null && !httpPost.isAborted()) {
                httpPost.abort();
            }
        } catch (Exception e) {
            LogUtils.log(" 中断线程异常");
        }
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
