/*
 * Binds one NoteInfo into the inherited note row and sends taps and long presses on the whole row
 * to a NoteEventListener. setFromNoteBook must be called before setNoteInfo, because the flag is
 * read only while binding and is not applied again later. The listener, by contrast, is read at
 * tap time, so it may be set before or after the note.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteInfo;

/**
 * A row of a friend's shared notes: the note with its praise, reply and read counts. A tap or a
 * long press on it goes to the content listener.
 */
public class NoteInfoItem extends NoteItem {
    private boolean fromNoteBook;
    private NoteEventListener contentItemListener;
    private NoteInfo noteInfo;

    public NoteInfoItem(Context context) {
        super(context);
        // The shared notes list makes its rows in code: each holds the note row's layout.
        inflate(context, com.elnoren.mobile.jiaxingshilib.R.layout.item_note, this);
        // The framework calls onFinishInflate only for a view that is itself inflated from XML, so
        // a row built in code makes the call here for NoteItem to finish its setup. The attrs
        // constructor leaves that call to the layout inflater.
        onFinishInflate();
    }

    public NoteInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inside a notebook the notebook's name is known, so it is not shown on each row. */
    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        this.noteInfo = noteInfo;
        // The second argument is true only outside a notebook. It is fixed at bind time, so
        // changing fromNoteBook afterwards has no effect until setNoteInfo runs again.
        bindNote(noteInfo, !fromNoteBook);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    // Reads the field, not the method parameter, so the note reported is the one
                    // most recently bound to this row.
                    contentItemListener.onNoteSelected(NoteInfoItem.this.noteInfo);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onNoteLongPressed(NoteInfoItem.this.noteInfo);
                    // Returning true consumes the long press, so releasing the finger does not
                    // also fire the click listener.
                    return true;
                }
                // With no listener the long press is left unconsumed, so the framework still
                // treats the release as a plain tap.
                return false;
            }
        });
    }

    public void setContentItemListener(NoteEventListener listener) {
        this.contentItemListener = listener;
    }
}
