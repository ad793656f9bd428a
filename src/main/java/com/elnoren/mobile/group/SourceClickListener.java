/*
 * Routes a tap on the chapter's source line to the owner's openSubject, so it opens the parent
 * subject, not the chapter.
 */
package com.elnoren.mobile.group;

import android.view.View;

class SourceClickListener implements View.OnClickListener {
    final AttachmentSubjectView owner;
    final AttSubject subject;

    SourceClickListener(AttachmentSubjectView owner, AttSubject subject) {
        this.owner = owner;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        owner.openSubject(subject);
    }
}
