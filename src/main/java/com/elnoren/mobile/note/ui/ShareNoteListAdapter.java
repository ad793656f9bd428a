/*
 * Shows a mixed list of NoteBook and NoteInfo parcelables, choosing a row type for each item by
 * its runtime class. getItemViewType maps NoteBook to one type and every other item to the
 * note-info type, and getView builds or reuses a NoteBookItem or NoteInfoItem to match. Note rows
 * get the event listener and fromNoteBook flag set through the setters; notebook rows hide their
 * next icon and edit and delete controls.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.widget.NoteBookItem;
import com.elnoren.mobile.note.widget.NoteInfoItem;

import java.util.List;

public class ShareNoteListAdapter extends BaseAdapter {

	/**
	 * The ordinals 0 and 1 serve as view type ids, and getViewTypeCount returns their count, 2, so
	 * the list only hands back a convertView built for the same type.
	 */
	private enum ViewType {
		NOTE_BOOK,
		NOTE_INFO
	}
	
	private NoteEventListener itemListener;
	private List<Parcelable> items;
	private String userId;
	private boolean fromNoteBook = false;
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ShareNoteListAdapter(Context context) {
		this.userId = UrlBuilder.currentUserId(context);
	}
	
	public void setItems(List<Parcelable> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// Before setItems is called, or after it is given null, the adapter reports zero rows.
		return items == null ? 0 : items.size();
	}

	public Parcelable getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isNoteBook = getItemViewType(position) == ViewType.NOTE_BOOK.ordinal();
		if (isNoteBook) {
			// The cast holds because a recycled convertView comes from a row of the same view
			// type.
			NoteBookItem noteBookItem = (NoteBookItem) 
					(convertView == null ? new NoteBookItem(
									parent.getContext())
									: convertView);
			noteBookItem.nextIcon.setVisibility(View.GONE);
			noteBookItem.setNoteBook((NoteBook) getItemAt(position));
			noteBookItem.setShowEditAndDelete(false);
			return noteBookItem;
		} else {
			NoteInfoItem noteInfoItem = (NoteInfoItem) 
					(convertView == null ? new NoteInfoItem(
							parent.getContext())
							: convertView);
			noteInfoItem.setFromNoteBook(fromNoteBook);
			noteInfoItem.setNoteInfo((NoteInfo) getItemAt(position));
			noteInfoItem.setContentItemListener(itemListener);
			return noteInfoItem;
		}
	}

	public void setContentItemListener(NoteEventListener itemListener) {
		this.itemListener = itemListener;
	}
	
	public void setFromNoteBook(boolean fromNoteBook) {
		this.fromNoteBook = fromNoteBook;
	}

	/*
	 * override methods for item view types
	 */
	@Override
	public int getViewTypeCount() {
		return ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		Parcelable item = getItemAt(position);
		int type = item instanceof NoteBook ? ViewType.NOTE_BOOK.ordinal() : ViewType.NOTE_INFO.ordinal();
		return type;
	}

}
