/*
 * Ignores the data and starts CreateNoteActivity for a result, passing the notebook from
 * getOrCreateSharedBook. A reply goes back only when the code matches and the result is RESULT_OK,
 * so a cancelled editor leaves the page unanswered.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.NoteBookManager;
import com.elnoren.mobile.note.ui.CreateNoteActivity;
import com.fanzhou.ui.WebClient;

/**
 * 写笔记: opens the note editor in the user's shared notebook; once the note is saved the page
 * hears {"result": 1}.
 */
public class AddNoteProtocol extends JsProtocolBase {

    private static final int REQUEST_ADD_NOTE = 0xff6b;

    public AddNoteProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_ADD_NOTE";
    }

    @Override
    public void execute(String data) {
        Intent intent = new Intent(activity, CreateNoteActivity.class);
        // The notebook is fetched on the calling thread before the editor starts, and travels to
        // it as an extra.
        intent.putExtra("noteBook", new NoteBookManager(activity).getOrCreateSharedBook());
        activity.startActivityForResult(intent, REQUEST_ADD_NOTE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_NOTE && resultCode == Activity.RESULT_OK) {
            replyToBridge("{\"result\":1}");
        }
    }
}
