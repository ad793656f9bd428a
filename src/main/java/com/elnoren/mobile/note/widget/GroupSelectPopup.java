/*
 * Builds a full-screen popup for picking a forward target: a header with note and group entries
 * above a list of recent targets read from ForwardNoteUtil. Callers set a GroupSelectListener and
 * may mark the current target with selectGroup or selectNoteBook, because the adapter and the item
 * listener read targetType and selectedId to grey that row and to ignore taps on it. When no
 * history is stored, a background task fetches default notebooks, and its callback fills the list
 * the adapter holds. Clicking the root container dismisses the window.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.util.ForwardNoteUtil;
import com.fanzhou.task.LoadDataListTask;
import com.fanzhou.task.TaskCallback;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GroupSelectPopup {
	/**
	 * Shared by every instance, so at most three default-notebook loads run at once across all
	 * popups.
	 */
	private static Executor executor = Executors.newFixedThreadPool(3);
	/**
	 * Created anew on each createPopup call; the adapter uses it to turn friend group ids into
	 * display names.
	 */
	private ContactManager groupHelper;

	public static interface GroupSelectListener {
		abstract void onNoteClicked();

		abstract void onHistoryClicked(ForwardHistory forwardHistory);

		abstract void onGroupClicked();
	}

	GroupSelectListener listener;
	/**
	 * 1 marks a group and 2 a notebook, matching ForwardHistory.getTargetType; it stays 0 until
	 * one of the select methods runs.
	 */
	int targetType;
	/**
	 * A row counts as current only when both its type and its id match.
	 */
	String selectedId;

	public void selectGroup(String id) {
		targetType = 1;
		selectedId = id;
	}

	public void selectNoteBook(String id) {
		targetType = 2;
		// A null or empty notebook id is stored as "-1", so this method never leaves selectedId
		// null.
		if (TextUtils.isEmpty(id)) {
			selectedId = "-1";
		} else {
			selectedId = id;
		}
	}

	public PopupWindow createPopup(Context context) {
		groupHelper = new ContactManager(context);
		View popupView = LayoutInflater.from(context).inflate(R.layout.select_group_note_pop, null);
		PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View llRoot = popupView.findViewById(R.id.llcontainer);
		ListView listView = (ListView) popupView.findViewById(R.id.lvRecent);

		View headerView = LayoutInflater.from(context).inflate(R.layout.select_group_note_recent_header, null);
		View noteCategoryItem = headerView.findViewById(R.id.rlNote);
		View groupCategoryItem = headerView.findViewById(R.id.rlGroup);
		// The header takes list position 0; getItemAtPosition returns null for it, which
		// RecentItemClickListener relies on to ignore header taps.
		listView.addHeaderView(headerView);

		List<ForwardHistory> recents = ForwardNoteUtil.listRecentForwards(context);
		// The adapter keeps this same list object, so RecentNotesLoadCallback can append to it
		// later and have the rows appear.
		RecentHistoryAdapter historyAdapter = new RecentHistoryAdapter(recents, context);
		listView.setAdapter(historyAdapter);
		if (recents.isEmpty()) {
			// 没有最近记录时从服务器加载默认笔记本
			loadRecentNotes(context, new RecentNotesLoadCallback(this, context, recents, historyAdapter));
		}
		// The listener reads targetType and selectedId at tap time, so select calls made after
		// createPopup still take effect.
		listView.setOnItemClickListener(new RecentItemClickListener(this, listView));

		llRoot.setOnClickListener(new PopupCloseClickListener(this, popupWindow));

		noteCategoryItem.setOnClickListener(new NoteHeaderClickListener(this));
		groupCategoryItem.setOnClickListener(new GroupHeaderClickListener(this));

		// Setting a non-null background together with outside-touchable and focusable lets an
		// outside tap or the back key dismiss the popup on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		return popupWindow;
	}

	public void loadRecentNotes(Context context, TaskCallback callback) {
		// Requests the default-notebook list and parses its items as NoteBook; the wrapper skips
		// the caller's onPostExecute once the activity is destroyed.
		String processUrl = UrlBuilder.defaultNotebooksUrl(context);
		LoadDataListTask<?> task = new LoadDataListTask<>(context, processUrl, NoteBook.class,
				new LoadCallbackWrapper(this, callback, context));
		// Runs on the shared pool; no string arguments are needed because the URL was given to the
		// constructor.
		task.executeOnExecutor(executor, new String[0]);
	}

	public void setListener(GroupSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Inner class, so it can read the popup's groupHelper, targetType and selectedId while binding
	 * rows.
	 */
	class RecentHistoryAdapter extends BaseAdapter {
		List<ForwardHistory> histories;
		Context context;

		public RecentHistoryAdapter(List<ForwardHistory> recents, Context context) {
			histories = recents;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, and getItem returns null in that case.
			return histories == null ? 0 : histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories == null ? null : histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are resolved through the item object instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.select_group_note_recent_item, null);
			}
			// Only types 1 and 2 are filled in; any other type keeps the texts of a recycled row.
			ForwardHistory history = histories.get(position);
			TextView tvType = (TextView) convertView.findViewById(R.id.tvType);
			TextView tvName = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
			TextView tvDescription = (TextView) convertView.findViewById(com.fanzhou.bookstore.R.id.tvDescription);

			// Set only for notebook rows: it starts as the private text, states 1, 2 and 3 choose
			// other share texts, and a negative state hides the description; 0 or a state above 3
			// keeps the private text.
			String desc = null;
			if (history.getTargetType() == 1) {
				tvType.setText("[小组]");
				Group group = history.getGroup();
				if (!TextUtils.isEmpty(group.getName())) {
					tvName.setText(group.getName());
				}
				// Group rows hide the description, since only notebooks carry a share state.
				tvDescription.setVisibility(View.GONE);
			} else if (history.getTargetType() == 2) {
				NoteBook book = history.getNoteBook();
				tvType.setText("[笔记]");
				if (!TextUtils.isEmpty(book.getName())) {
					tvName.setText(book.getName());
				} else {
					tvName.setText("");
				}
				tvDescription.setVisibility(View.VISIBLE);
				desc = context.getString(R.string.note_private);
				if (book.getOpenedState() == 1) {
					desc = context.getString(R.string.note_SharewithFriends); // 共享给好友
				} else if (book.getOpenedState() == 2) {
					desc = context.getString(R.string.note_SharewithsomeFriends); // 共享给部分好友
					String groupIds = book.getFriendsGroupIds(); // 笔记本中的好友分组ID
					// The ids are comma-separated, so "12,40" becomes ["12", "40"] and names are
					// looked up for both; if no names come back, the generic partial-share text
					// stays.
					if (groupIds != null && !TextUtils.isEmpty(groupIds)) {
						String[] gids = groupIds.split(",");
						String openState = groupHelper.getGroupNames(gids);
						if (!TextUtils.isEmpty(openState)) {
							desc = "共享给" + openState;
						}
					}
				} else if (book.getOpenedState() == 3) {
					desc = context.getString(R.string.note_SharewithPublic); // 公开
				} else if (book.getOpenedState() < 0) {
					tvDescription.setVisibility(View.GONE);
					desc = null;
				}

				tvDescription.setText(desc);
			}
			// history.getId() must be non-null here. The current row is drawn grey and every other
			// row dark, which also resets the colour of recycled rows.
			if (targetType == history.getTargetType() && history.getId().equals(selectedId)) {
				tvName.setTextColor(context.getResources().getColor(R.color.gray_999999));
			} else {
				tvName.setTextColor(0xff333333);
			}

			return convertView;
		}

	}

}
