/*
 * Builds one multipart POST from a TopicUploadParam and parses the server's body into a TData of
 * TopicEditResult. The listener, when one is set, hears onPreExecute before the upload and gets
 * the parsed result in onPostExecute. With no listener, both steps pass without effect. Subclasses
 * can send the same body to another address by overriding getUrl.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TData;
import com.fanzhou.to.TParser;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Posts a new topic of a group: its text fields and its local image files in one multipart
 * request. The callback hears the start and the server's answer (a TData with the TopicEditResult).
 */
public class TopicUploadTask extends MyAsyncTask<TopicUploadParam, Integer, TData<TopicEditResult>> {

    /**
     * Text parts carry an explicit UTF-8 charset. Without it, the library's default text type
     * (ISO-8859-1) would be used, which would garble non-ASCII titles and content.
     */
    private static final ContentType TEXT = ContentType.create("text/plain", Charset.forName("UTF-8"));

    protected final Context context;

    public TopicUploadTask(Context context) {
        // Keeps only the application context, so the task, which may run past the screen that
        // started it, holds no Activity.
        this.context = context.getApplicationContext();
    }

    /** Where the topic is posted. */
    protected String getUrl() {
        return UrlBuilder.getAddTopicUrl();
    }

    @Override
    protected void onPreExecute() {
        if (getListener() != null) {
            getListener().onPreExecute();
        }
    }

    @Override
    protected TData<TopicEditResult> doInBackground(TopicUploadParam... params) {
        // Only the first param is used and any extra ones are ignored; calling execute with none
        // throws ArrayIndexOutOfBoundsException.
        TopicUploadParam param = params[0];
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                .setCharset(Charset.forName("UTF-8"));
        addText(builder, "circleId", param.getCircleId());
        addText(builder, "bbsid", param.getGroupBBSId());
        addText(builder, "uid", param.getUid());
        addText(builder, "uuid", param.getUuid());
        addText(builder, "title", param.getTitle());
        addText(builder, "content", param.getContent());
        addText(builder, "topicId", param.getTopicId());
        addText(builder, "folderId", param.getFolderId());
        addText(builder, "filesUrl", param.getFilesUrl());
        addText(builder, "attachment", param.getAttachment());
        addText(builder, "maxW", String.valueOf(param.getMaxW()));
        // Every existing file goes under the same part name "files", in list order; paths with no
        // file behind them are dropped silently.
        if (param.getFiles() != null) {
            for (String path : param.getFiles()) {
                File file = new File(path);
                if (file.exists()) {
                    builder.addBinaryBody("files", file);
                }
            }
        }
        String body = HttpRequestUtils.post(getUrl(), builder.build());
        return TParser.data(context, body, TopicEditResult.class);
    }

    private static void addText(MultipartEntityBuilder builder, String name, String value) {
        // A null field gets no part at all rather than an empty one, so the server sees it as
        // absent.
        if (value != null) {
            builder.addTextBody(name, value, TEXT);
        }
    }

    @Override
    protected void onPostExecute(TData<TopicEditResult> result) {
        if (getListener() != null) {
            getListener().onPostExecute(result);
        }
    }
}
