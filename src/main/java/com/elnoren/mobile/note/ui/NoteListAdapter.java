/*
 * Renders a mixed list of notebooks and notes, choosing a row view for each entry and wiring each
 * row's buttons to click listeners that forward to a NoteActionListener. Callers push state
 * through setters (items, choice mode, checked notes and books, filter type, summary flag) and
 * then call notifyDataSetChanged. getView reads that state on every bind. In choice mode rows show
 * a checked state, matched by cid against the checked lists, and note rows get no new action
 * listeners.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.widget.NoteBookItem;
import com.elnoren.mobile.note.widget.NoteItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoteListAdapter extends BaseAdapter {

	/**
	 * Controls check box display. For notebook rows it is combined with filterType.
	 */
	private boolean choiceMode;
	/**
	 * Checked entries are matched by cid, not by identity. The setters replace these lists, and a
	 * null list counts as nothing checked.
	 */
	private List<Note> checkedNotes = new ArrayList<Note>();
	private List<NoteBook> checkedBooks = new ArrayList<NoteBook>();
	private Context context;
	private NoteEventListener selector;

	/**
	 * Compared with CommonConstants.FILTER_TYPE_NO_CHOICE to keep notebook check boxes hidden even
	 * in choice mode.
	 */
	private int filterType;

	private boolean showSummary = false;
	private NoteBook currentBook;

	private LayoutInflater inflater;
	/**
	 * Package-visible so that the row click listeners read it at click time. A null value turns
	 * their clicks into no-ops.
	 */
	NoteActionListener listener;
	// NoteBook and Note entries shown in the list
	private List<Parcelable> items;

	public NoteListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = new ArrayList<Parcelable>();
	}

	public void setShowSummary(boolean showSummary) {
		this.showSummary = showSummary;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show after
	 * notifyDataSetChanged.
	 */
	public void setItems(List<Parcelable> items) {
		this.items = items;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public void setListener(NoteActionListener listener) {
		this.listener = listener;
	}

	public void setSelector(NoteEventListener selector) {
		this.selector = selector;
	}

	public void setCurrentBook(NoteBook currentBook) {
		this.currentBook = currentBook;
	}

	public void setChoiceMode(boolean choiceMode) {
		this.choiceMode = choiceMode;
	}

	public void setCheckedNotes(List<Note> checkedNotes) {
		this.checkedNotes = checkedNotes;
	}

	public void setCheckedBooks(List<NoteBook> checkedBooks) {
		this.checkedBooks = checkedBooks;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are positions, so they are not stable across changes to the data.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		Object data = getItem(position);
		if (data instanceof NoteBook) {
			NoteBookItem bookItem;
			// A recycled view is reused only when it is already a NoteBookItem. Otherwise a new
			// row is built.
			if (convertView == null || !(convertView instanceof NoteBookItem)) {
				bookItem = new NoteBookItem(context);
			} else {
				bookItem = (NoteBookItem) convertView;
			}
			itemView = bookItem;
			bindBookItem(bookItem, (NoteBook) data);
		} else if (data instanceof Note) {
			NoteItem noteItem;
			// For notes, any recycled view that is not a NoteBookItem is reused and cast to
			// NoteItem. Otherwise item_note is inflated, and the cast requires its root to be a
			// NoteItem.
			if (convertView == null || (convertView instanceof NoteBookItem)) {
				itemView = inflater.inflate(R.layout.item_note, null);
			} else {
				itemView = convertView;
			}
			noteItem = (NoteItem) itemView;
			bindNoteItem(noteItem, (Note) data);
		} else {
			// Entries that are neither notebook nor note get the recycled view back unchanged,
			// which may be null.
			itemView = convertView;
		}
		return itemView;
	}

	private void bindBookItem(NoteBookItem bookItem, NoteBook book) {
		// Check boxes appear only in choice mode and when the filter type allows choice. In that
		// case the check area forwards to onBookOpen.
		if (choiceMode && filterType != CommonConstants.FILTER_TYPE_NO_CHOICE) {
			bookItem.checkBox.setVisibility(View.VISIBLE);
			boolean isChecked = isBookChecked(book);
			bookItem.checkBox.setChecked(isChecked);
			bookItem.checkArea.setOnClickListener(new NoteBookOpenClickListener(this, book));
		} else {
			// No action mode
			bookItem.checkBox.setVisibility(View.GONE);
		}
		bookItem.setNoteBook(book);
		// The listeners are replaced on every bind because rows are recycled and each listener
		// captures the book bound to it now.
		bookItem.stickView.setOnClickListener(new NoteBookEditClickListener(this, book));
		bookItem.editView.setOnClickListener(new NoteBookDeleteClickListener(this, book));
		bookItem.deleteView.setOnClickListener(new NoteBookMoveClickListener(this, book));
		bookItem.moveView.setOnClickListener(new NoteBookShareClickListener(this, book));
		// the top-level shared folder cannot be edited or deleted
		if ("\u5171\u4eab".equals(book.getName()) && TextUtils.isEmpty(book.getPcid())) {
			// A folder with the same name but a non-empty parent id keeps edit and delete.
			// TextUtils.isEmpty treats a null pcid as empty.
			bookItem.setShowEditAndDelete(false);
		} else {
			bookItem.setShowEditAndDelete(true);
		}
	}

	private void bindNoteItem(NoteItem noteItem, Note note) {
		noteItem.setChoiceModel(choiceMode);
		noteItem.bindNote(note, showSummary);
		if (choiceMode) {
			boolean isChecked = isNoteChecked(note);
			if (isChecked) {
				noteItem.selectCheckBox.setChecked(true);
			} else {
				noteItem.selectCheckBox.setChecked(false);
			}
		} else {
			// Outside choice mode each action view gets fresh listeners that capture this note, so
			// a recycled row acts on the note it now shows.
			noteItem.stickView.setOnClickListener(new NoteOpenClickListener(this, note));
			noteItem.editView.setOnClickListener(new NoteEditClickListener(this, note));
			noteItem.deleteView.setOnClickListener(new NoteShareClickListener(this, note));
			noteItem.praiseContainer.setOnClickListener(new NoteInfoClickListener(this, note));

		}
	}

	/**
	 * Scans the checked list by cid, so each bind costs time in proportion to the number of
	 * checked notes. Calling equals on the bound note's cid means that cid must not be null.
	 */
	private boolean isNoteChecked(Note note) {
		boolean result = false;
		if (checkedNotes != null) {
			for (Note checkedNote : checkedNotes) {
				if (note.getCid().equals(checkedNote.getCid())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Same cid scan as for notes, applied to checked notebooks. A null list returns false.
	 */
	private boolean isBookChecked(NoteBook book) {
		boolean result = false;
		if (checkedBooks != null) {
			for (NoteBook checkedBook : checkedBooks) {
				if (book.getCid().equals(checkedBook.getCid())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Implements every callback with an empty body. Setting it makes each row action do nothing
	 * while still passing the click listeners' null checks.
	 */
	public static class EmptyNoteActionListener implements NoteActionListener {

		@Override
		public void onNoteOpen(Note notel) {

		}

		@Override
		public void onBookOpen(NoteBook book) {

		}

		@Override
		public void onNoteInfoOpen(NoteInfo noteInfo) {

		}

		@Override
		public void onNoteEdit(Note note) {

		}

		@Override
		public void onBookEdit(NoteBook book) {

		}

		@Override
		public void onNoteShare(Note note) {

		}

		@Override
		public void onBookShare(NoteBook book) {

		}

		@Override
		public void onNoteDelete(Note note) {

		}

		@Override
		public void onBookDelete(NoteBook book) {

		}

		@Override
		public void onNoteMove(Note note) {

		}

		@Override
		public void onBookMove(NoteBook book) {

		}

		@Override
		public void onRefresh() {

		}
	}

	/**
	 * Row action callbacks. The adapter's row listeners call all of these except onRefresh,
	 * onNoteDelete and onNoteMove.
	 */
	public interface NoteActionListener {
		public void onNoteOpen(Note note);

		public void onBookOpen(NoteBook book);

		public void onNoteInfoOpen(NoteInfo noteInfo);

		public void onRefresh();

		public void onNoteEdit(Note note);

		public void onBookEdit(NoteBook book);

		public void onNoteShare(Note note);

		public void onBookShare(NoteBook book);

		public void onNoteDelete(Note note);

		public void onBookDelete(NoteBook book);

		public void onNoteMove(Note note);

		public void onBookMove(NoteBook book);

	}
}
