/*
 * A note text item that switches between an editable field and a rich-text display, and forwards
 * clicks, long presses and edits to a NoteEventListener together with its position. setNoteText
 * detaches the text watcher while loading, so loading text reports no change. Delete at offset 0
 * asks the listener to move to the previous item. Enter schedules a delayed newline through
 * NewlineHandler. Switching between blank and non-blank text reports onSaveComplete.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteText;
import com.elnoren.mobile.util.RichTextUtil;

public class NoteTextItemView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private static final int NEWLINE_WHAT = 9;
	EditText editText;
	private TextView displayText;
	private int position;
	private NoteEventListener listener;
	private NoteText noteText;
	private boolean editMode = true;
	private Handler handler;

	/**
	 * Set by ContentChangeListener when rich-text rendering reports a change; the next click
	 * consumes it.
	 */
	boolean contentChanged = false;
	private NoteTextWatcher textWatcher = new NoteTextWatcher();

	public NoteTextItemView(Context context) {
		this(context, null);
	}

	public NoteTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_note_text,
				this);
		editText = (EditText) findViewById(R.id.et_item);
		displayText = (TextView) findViewById(com.elnoren.reader.R.id.tv_item);

		editText.setOnClickListener(this);
		displayText.setOnClickListener(this);
		editText.setOnLongClickListener(this);
		displayText.setOnLongClickListener(this);
		setOnLongClickListener(this);
		setOnClickListener(this);

		editText.setOnKeyListener(new NoteKeyListener());
		editText.addTextChangedListener(textWatcher);
		handler = new NewlineHandler(this);
	}

	public void setNoteText(NoteText noteText) {
		this.noteText = noteText;
		// The watcher is detached during setText, so loading neither reports a blank-state change
		// nor cancels a pending newline.
		editText.removeTextChangedListener(textWatcher);
		editText.setText(noteText.getText());
		editText.addTextChangedListener(textWatcher);
		RichTextUtil.setText(getContext(), displayText, noteText.getText(),
				new ContentChangeListener(this));
	}

	public void setEditMode(boolean editMode) {
		// Acts only on an actual change and only swaps visibility. Text typed into the field is
		// not copied to the display view here.
		if (this.editMode != editMode) {
			this.editMode = editMode;
			if (editMode) {
				displayText.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
			} else {
				editText.setVisibility(View.GONE);
				displayText.setVisibility(View.VISIBLE);
			}
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setContentItemListener(NoteEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// A click right after a content change only clears the flag, so that one click does not
		// select the item.
		if (contentChanged) {
			contentChanged = false;
		} else if (listener != null) {
			listener.onTextSelected(noteText, position);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		boolean consumed = listener == null ? false : listener
				.onTextLongPressed(noteText, position);
		return consumed;
	}

	private boolean isBlank(String text) {
		return "".equals(text.trim());
	}

	public void requestEditFocus(boolean select2End) {
		requestFocus(select2End, false);
	}

	public void requestFocus(boolean select2End,boolean isRefresh){
		// Clears focus and asks for it again in touch mode. With select2End, the cursor moves to
		// the end, for example to offset 12 for a 12-character text.
		editText.clearFocus();
		editText.setFocusable(true);
		editText.requestFocusFromTouch();
		if(select2End)
			editText.setSelection(editText.getText().length());
	}

	@Override
	public boolean isFocused() {
		// Reports focus when either the item itself or its inner field holds it.
		return super.isFocused() || editText.isFocused();
	}

	public EditText getEditText() {
		return editText;
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void showKeyboard(View focus) {
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(focus,
				InputMethodManager.SHOW_IMPLICIT);
	}

	private class NoteTextWatcher implements TextWatcher {
		private String text;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Any text change cancels a pending newline message, so the delayed insert lands only
			// if nothing edited the text within 10 ms of Enter.
			handler.removeMessages(9);
			this.text = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// notify only when the text switches between blank and non-blank
			boolean sameBlankState = isBlank(text) ? isBlank(s.toString()) : !isBlank(s
					.toString());
			if (!sameBlankState) {
				if (listener != null) {
					listener.onSaveComplete();
				}
			}
		}
	}

	public void setMinHeight(int height) {
		editText.setMinHeight(height);
	}

	private class NoteKeyListener implements OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean consumed = false;
			if (v instanceof EditText) {
				EditText editText = (EditText) v;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					int selection = editText.getSelectionStart();
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						// Delete at the very start of any item except the first moves to the
						// previous item and consumes the key. At position 0, the key is left to
						// the field.
						if (selection <= 0 && listener != null && position > 0) {
							listener.onPageChanged(position - 1);
							consumed = true;
						}
					} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
						Message msg = new Message();
						msg.what = NEWLINE_WHAT;
						msg.arg1 = selection;
						// Enter is not consumed; the newline is inserted 10 ms later at the offset
						// recorded now.
						handler.sendMessageDelayed(msg, 10);
					}
				}
			}
			return consumed;
		}

	}
}
