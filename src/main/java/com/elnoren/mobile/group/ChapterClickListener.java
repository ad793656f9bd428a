/*
 * Routes a tap on the chapter card back to its owning subject view's openChapter with the subject
 * captured at bind time.
 */
package com.elnoren.mobile.group;

import android.view.View;

class ChapterClickListener implements View.OnClickListener {
    final AttachmentSubjectView owner;
    final AttSubject subject;

    ChapterClickListener(AttachmentSubjectView owner, AttSubject subject) {
        this.owner = owner;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        owner.openChapter(subject);
    }
}
