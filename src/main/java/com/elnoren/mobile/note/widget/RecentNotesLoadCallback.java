/*
 * Handles the result of the default-notebook load that GroupSelectPopup starts when no forward
 * history exists. On success it records each returned notebook as history, re-reads the full
 * recent list, appends it to the list the adapter displays, and refreshes the adapter. A failure
 * result shows the server message as a toast, or a fixed text when that message is empty.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.util.ForwardNoteUtil;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class RecentNotesLoadCallback implements TaskCallback {

	final GroupSelectPopup owner;
	final Context context;
	/**
	 * The same list object the adapter holds, so adding to it changes what the list shows.
	 */
	final List histories;
	final GroupSelectPopup.RecentHistoryAdapter adapter;

	RecentNotesLoadCallback(GroupSelectPopup groupselectpopup, Context context, List list,
			GroupSelectPopup.RecentHistoryAdapter recenthistoryadapter) {
		super();
		owner = groupselectpopup;
		this.context = context;
		histories = list;
		adapter = recenthistoryadapter;
	}

	@Override
	public void onPostExecute(Object result) {
		if (result != null) {
			// Unchecked cast: result must be a TDataList of NoteBook. A null result is ignored
			// without any message.
			TDataList<NoteBook> resultBookList = (TDataList<NoteBook>) result;
			// 1 is the only value handled as success; with null data or an empty list on success,
			// nothing changes.
			if (resultBookList.getResult() == 1) {
				if (resultBookList.getData() != null) {
					List<NoteBook> resultList = resultBookList.getData().getList();
					if (resultList != null && !resultList.isEmpty()) {
						ForwardHistoryManager manager = new ForwardHistoryManager();
						for (NoteBook book : resultList) {
							manager.addNoteBookHistory(context, book);
						}
						// The list was empty when the load started, so adding the freshly read
						// history fills it without duplicating rows.
						histories.addAll(ForwardNoteUtil.listRecentForwards(context));
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				String errorMessage = resultBookList.getErrorMsg();
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "获取默认最近使用失败！";
				}
				ToastUtils.showText(context, errorMessage);
			}
		}
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onUpdateProgress(Object progress) {
	}
}
