/*
 * Loads a shared-note list on a background thread and stores its images. The constructor reads the
 * request url and optional form pairs from the Bundle. loadNoteData picks a form POST, a multipart
 * POST or a GET and parses the JSON into TShareNoteDataList. It turns a failure into a result with
 * code 0 and a message. On a code of 1, each note's images are saved to NoteImageDao.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.mobile.note.bean.TShareNoteDataList;
import com.elnoren.mobile.note.bean.TShareNoteList;
import com.elnoren.mobile.note.data.NoteImageDao;
import com.elnoren.share.R;
import com.fanzhou.to.TList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

public class ShareNoteLoader extends AsyncTaskLoader {

    /**
     * compressed, encrypt and multipartEntity are never assigned in this class, so they stay false
     * and null unless a subclass sets them.
     */
    protected boolean compressed;
    protected boolean encrypt;
    protected String url;
    protected List<NameValuePair> nameValuePairs;
    protected MultipartEntity multipartEntity;
    protected Context context;
    private NoteImageDao noteDao;

    public ShareNoteLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        url = args.getString("url");

        // The form pairs travel in the Bundle as a Serializable list.
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        noteDao = NoteImageDao.getInstance(context);
    }

    public TShareNoteDataList loadNoteData() {
        TShareNoteDataList result;
        try {
            if (com.fanzhou.util.StringUtils.isEmpty(url)) {
                return buildErrorResult(context, null, context.getString(R.string.exception_url_is_empty));
            }
            String json;
            // Form pairs take priority over a multipart entity; when neither is present, a plain
            // GET is sent.
            if (nameValuePairs != null) {
                json = com.fanzhou.util.HttpRequestUtils.postForm(url,
                        nameValuePairs, encrypt, compressed);
            } else if (multipartEntity != null) {
                json = com.fanzhou.util.HttpRequestUtils.postMultipart(url, multipartEntity, encrypt);
            } else {
                json = com.fanzhou.util.HttpRequestUtils.get(url, encrypt);
            }
            if (com.fanzhou.util.TextHelper.isBlank(json)) {
                return buildErrorResult(context, null, context.getString(R.string.exception_data_get_error));
            }
            result = com.fanzhou.common.JsonHelper.getInstance().fromJson(json, TShareNoteDataList.class);
            // A missing data object or list is replaced with an empty one, so later code finds a
            // non-null list on a parsed result.
            if (result.getData() == null) {
                result.setData(new TShareNoteList());
            }
            if (result.getData().getList() == null) {
                result.getData().setList(new ArrayList<>());
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse failure, becomes an error result built from
            // that exception.
            e.printStackTrace();
            result = buildErrorResult(context, e, null);
        }
        if (result.getResult() == 1) {
            TList<NoteInfo> data = result.getData();
            if (data.getList() != null) {
                for (NoteInfo info : data.getList()) {
                    final List<NoteImage> imgs = info.getImgs();
                    if (imgs != null) {
                        for (NoteImage image : imgs) {
                            noteDao.saveImage(image);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onStartLoading() {
        // Loads again on every start; no earlier result is kept.
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        return loadNoteData();
    }

    /**
     * Code 0 marks failure; the message comes from the exception when one is given, and otherwise
     * from error.
     */
    protected TShareNoteDataList buildErrorResult(Context context, Exception e, String error) {
        TShareNoteDataList result = new TShareNoteDataList();
        result.setResult(0);
        if (e != null) {
            result.setErrorMsg(com.fanzhou.util.ImageDisplayUtil.getErrorMessage(context, e));
        } else {
            result.setErrorMsg(error);
        }
        return result;
    }
}
