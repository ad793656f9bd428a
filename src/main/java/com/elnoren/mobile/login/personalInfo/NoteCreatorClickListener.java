/*
 * Does the same as the avatar tap: starts LoginInfoActivity from the holder's context with the
 * note's creator id turned into the String extra uid. The note is the one given when the listener
 * was made, so a rebound row needs a new listener.
 */
package com.elnoren.mobile.login.personalInfo;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.NoteInfo;

/**
 * A tap on a note's creator name opens that user's profile by uid.
 */
class NoteCreatorClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;
    final NoteInfo note;

    NoteCreatorClickListener(DynamicViewHolder holder, NoteInfo note) {
        this.holder = holder;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.context, LoginInfoActivity.class);
        intent.putExtra("uid", "" + note.getCreaterId());
        holder.context.startActivity(intent);
    }
}
