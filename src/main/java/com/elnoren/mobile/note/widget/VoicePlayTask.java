/*
 * Continues playback once a missing URL has been fetched. RelationSaveTask stores the URL first,
 * and a successful result (1) then goes through playOrConfirm. On any other result nothing plays
 * and no message is shown.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.mobile.note.bean.FileRelation;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;

class VoicePlayTask extends BaseAsyncTask {
    final VoiceAttachmentView voiceView;
    final AttVoice voice;
    final FileRelation relation;

    VoicePlayTask(VoiceAttachmentView voiceView, AttVoice voice, FileRelation relation) {
        this.voiceView = voiceView;
        this.voice = voice;
        this.relation = relation;
    }

    @Override
    public void onPostExecute(Object object) {
        TMsg msg = (TMsg) object;
        if (msg.getResult() == 1) { // 处理成功
            voiceView.playOrConfirm(voice, relation);
        }
    }
}
