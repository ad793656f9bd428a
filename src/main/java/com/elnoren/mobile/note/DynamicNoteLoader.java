/*
 * Loads a list of DynamicDataInfo through the parent DataListLoader. After a successful load, it
 * stores every image of each attached note in the local NoteImageDao and returns the result
 * unchanged.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.data.NoteImageDao;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

import java.util.List;

public class DynamicNoteLoader extends DataListLoader<DynamicDataInfo> {

    private NoteImageDao noteDao;

    public DynamicNoteLoader(Context context, Bundle args) {
        super(context, args, DynamicDataInfo.class, false);
        noteDao = NoteImageDao.getInstance(context);
    }

    @Override
    public TDataList<DynamicDataInfo> loadInBackground() {
        TDataList<DynamicDataInfo> result = super.loadInBackground();
        // Only a result code of 1 is treated as success; a failed load is returned without
        // touching the image store, and entries without a note or an image list are skipped.
        if (result.getResult() == 1) {
            TList<DynamicDataInfo> data = result.getData();
            if (data.getList() != null) {
                for (DynamicDataInfo info : data.getList()) {
                    NoteInfo note = info.getNote();
                    if (note != null) {
                        final List<NoteImage> imgs = note.getImgs();
                        if (imgs != null) {
                            for (NoteImage image : imgs) {
                                noteDao.saveImage(image);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
