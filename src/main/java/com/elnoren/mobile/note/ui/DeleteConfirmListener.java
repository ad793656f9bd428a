/*
 * Positive-button handler for a delete confirmation dialog, with two modes fixed by the
 * constructor used. With an editor it forwards to NoteEditFragment.deleteNote. Otherwise it
 * removes a group row from the NoteBookEditFragment lists.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.group.Group;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final NoteBookEditFragment fragment;
	final Object item;
	/** Set when the confirmed deletion is that of the note in the editor. */
	final NoteEditFragment editor;

	DeleteConfirmListener(NoteBookEditFragment fragment, Object item) {
		this.fragment = fragment;
		this.item = item;
		this.editor = null;
	}

	DeleteConfirmListener(NoteEditFragment editor) {
		this.fragment = null;
		this.item = null;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (editor != null) {
			editor.deleteNote();
			return;
		}
		// The item leaves both displayItems and its own group list, so the visible rows and the
		// ids saveNoteBook later writes stay in step. An item of neither type removes nothing but
		// still refreshes.
		if (item instanceof PersonGroup) {
			fragment.displayItems.remove(item);
			fragment.personGroups.remove(item);
		} else if (item instanceof Group) {
			fragment.displayItems.remove(item);
			fragment.circleGroups.remove(item);
		}
		fragment.adapter.notifyDataSetChanged();
		// Rechecked because removing the last group while the share state is chosen turns the save
		// button grey.
		fragment.updateSaveButton();
	}
}
