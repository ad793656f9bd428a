/*
 * Handles the page's CLIENT_SELECT_NOTE command by opening the note list in choice mode, then
 * sends the chosen notes back to the page as JSON. handleCommand starts that screen with
 * SELECT_NOTE_REQUEST_CODE. onActivityResult accepts only that code with an OK result, reads the
 * parcelable note list, turns it into a string with buildSelectInfo, and posts it through
 * webClient under protocolName.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.fanzhou.ui.WebClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择笔记
 * 
 *
 */
public class NoteSelectHandler extends JsProtocolBase {

	/**
	 * Java applies + before &, so the hash plus one is masked to its low 16 bits, which keeps the
	 * request code between 0 and 65535.
	 */
	public static final int SELECT_NOTE_REQUEST_CODE = "CLIENT_SELECT_NOTE".hashCode() + 1 & 0xffff;

	private static final String NAME_KEY = "name";

	private static final String LINK_KEY = "link";

	public NoteSelectHandler(Activity activity, WebClient spaceBridge) {
		super(activity, spaceBridge);
		// protocolName is also the name under which onActivityResult posts the selection back to
		// the page.
		this.protocolName = "CLIENT_SELECT_NOTE";
	}

	@Override
	public void handleCommand(String data) {
		Intent intent = new Intent(activity, NoteListFragment.class);
		intent.putExtra("choiceModel", true);
		intent.putExtra(CommonConstants.EXTRA_SOURCE,
				CommonConstants.SOURCE_NOTE_SELECT);
		startActivityForResult(intent, SELECT_NOTE_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_NOTE_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// A null Intent posts nothing, so the page gets no reply for that selection.
			if (data != null) {
				List<Note> listSelectedNote = data
						.getParcelableArrayListExtra("listSelectedNote");
				String selectInfo = buildSelectInfo(listSelectedNote);
				webClient.postResult(protocolName, selectInfo);
			}
		}
	}

	/**
	 * Returns an empty string for a null or empty list. Otherwise it returns an object whose
	 * selectInfo value is the notes array serialized as a string, e.g. two notes give
	 * {"selectInfo":"[{\"name\":\"A\",\"link\":\"...\"},{...}]"}.
	 */
	private String buildSelectInfo(List<Note> listSelectedNote) {
		String selectInfo = "";
		if (listSelectedNote != null && !listSelectedNote.isEmpty()) {
			JSONObject jObj = new JSONObject();
			JSONArray jAry = new JSONArray();

			try {
				JSONObject jNote;
				for (Note note : listSelectedNote) {
					jNote = new JSONObject();
					jNote.put(NAME_KEY, note.getNoteTitle(activity));
					
					// Each link is built by putting the note's cid into the format pattern.
					String link = String.format("https://notes.example/share/note/%s/note_detail?from=special", note.getCid());
					jNote.put(LINK_KEY, link);
					jAry.put(jNote);
				}
				jObj.put("selectInfo", jAry.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			selectInfo = jObj.toString();
		}
		return selectInfo;
	}
}
