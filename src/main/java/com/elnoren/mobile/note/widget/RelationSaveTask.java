/*
 * Handles the result of the media-URL request for a voice relation. On success (result 1), the
 * returned message becomes the relation's URL and the relation is saved, either by updating an
 * existing row or by inserting a new one. The optional callback runs in both cases, so on success
 * it sees the URL already set.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.note.bean.FileRelation;
import com.elnoren.mobile.note.data.FileRelationDao;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;

class RelationSaveTask extends BaseAsyncTask {
    final VoiceAttachmentView voiceView;
    final FileRelation relation;
    final TaskCallback callback;

    RelationSaveTask(VoiceAttachmentView voiceView, FileRelation relation, TaskCallback callback) {
        this.voiceView = voiceView;
        this.relation = relation;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object object) {
        TMsg msg = (TMsg) object;
        if (msg.getResult() == 1) { // 处理成功
            FileRelationDao fileRelationDao = FileRelationDao.getInstance(voiceView.context);
            // The existence check passes the relation's crc as the lookup key, and its result only
            // chooses between update and insert.
            FileRelation data = fileRelationDao.findByLocalPath(relation.getCrc());
            // The URL is set before either write, so the stored row and the later callback both
            // carry it.
            relation.setUrl((String) msg.getMsg());
            if (data != null) {
                fileRelationDao.updateByObjectId(relation);
            } else {
                fileRelationDao.insertRelation(relation);
            }
        }
        if (callback != null) {
            callback.onPostExecute(object);
        }
    }
}
