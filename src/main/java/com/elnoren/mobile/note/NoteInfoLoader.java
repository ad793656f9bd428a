/*
 * Loader for a single NoteInfo that adds local side effects to the base request. After a
 * successful load it stores the note's images and, for the current user's own notes, queues a
 * commit sync on the handler's thread. Errors are tagged with ERROR_CODE.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.data.NoteImageDao;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

public class NoteInfoLoader extends DepDataLoader<NoteInfo> {
    
    public static final int ERROR_CODE = -20;
    
    private NoteDao noteDao;
    private NoteImageDao imageDao;
    /**
     * Created with the loader, so posted runnables run on the Looper of the thread that constructs
     * it.
     */
    private Handler handler = new Handler();
    private String currentUserId;
    
    public NoteInfoLoader(Context context, Bundle args,
            @SuppressWarnings("rawtypes") Class dataClass, boolean encodeUrl) {
        super(context, args, dataClass, encodeUrl);
        noteDao = NoteDao.getInstance(context);
        imageDao = NoteImageDao.getInstance(context);
        currentUserId = UrlBuilder.currentUserId(context);
    }

    @Override
    public TData<NoteInfo> loadInBackground() {
        TData<NoteInfo> data = super.loadInBackground();
        // Only result 1 with non-null data triggers the side effects; every other result is
        // returned unchanged.
        if (data != null && data.getResult() == 1) {
            if (data.getData() != null) {
                NoteInfo info = data.getData();
                if (currentUserId.equals(info.getCreaterId())) {//如果是自己的笔记 提交同步
                    // Posted rather than run here so the sync is queued from the handler's thread,
                    // not the background loading thread.
                    handler.post(new CommitNoteRunnable(this, info));
                }

                List<NoteImage> imgs = info.getImgs();
                if (imgs != null) {
                    for (NoteImage image : imgs) {
                        imageDao.saveImage(image);
                    }
                }
            }
        }
        return data;
    }

    @Override
    protected TData<NoteInfo> generateErrorResult(Context context,Exception e, String errorMsg) {
        TData<NoteInfo> data = new TData<NoteInfo>();
        data.setResult(ERROR_CODE);
        if (e != null) {
            data.setErrorMsg(ImageDisplayUtil.getErrorMsg(context, e));
        } else {
            data.setErrorMsg(errorMsg);
        }
        return data;
    }

}
