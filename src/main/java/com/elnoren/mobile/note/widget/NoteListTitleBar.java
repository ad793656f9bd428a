/*
 * Title bar for note lists, holding three radio tabs, a plain title and a select-all toggle.
 * Tapping the friend tab while it is already selected opens a NoteGroupPopup of NoteGroup entries.
 * With TYPE_FRIEND these entries are built from contact groups; with TYPE_GROUP they are built
 * from the GroupManager nodes marked as folders. The chosen entry is kept in selNoteGroup;
 * setSelFriendGroup updates it along with the button text and tells the NoteGroupListener. Taps on
 * other tabs are posted to the default EventBus as a NoteTitleTabEvent. setType picks the source
 * and loads the groups; the popup is created lazily and refresh keeps it in step afterwards.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.ToggleListener;
import com.elnoren.mobile.note.event.NoteTitleTabEvent;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import io.vov.vitamio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoteListTitleBar extends LinearLayout implements View.OnClickListener {

	/**
	 * These values choose the group source in loadGroups and refresh and are passed to the popup
	 * when it is created.
	 */
	public static final int TYPE_FRIEND = 0;
	public static final int TYPE_GROUP = 1;

	public TextView titleView;
	public RadioGroup filterGroup;
	public RadioButton friendButton;
	public RadioButton groupsButton;
	public RadioButton myButton;
	public TextView selectAllButton;
	/**
	 * Starts as a NoteGroup with id 1 named "all"; setSelFriendGroup replaces it only with a group
	 * that is not equal to it.
	 */
	NoteGroup selNoteGroup;
	/**
	 * Set only by the selectXxxTab methods; onClick compares the tapped view with it to decide
	 * whether to open the popup.
	 */
	private Button selectedButton;
	private NoteGroupListener groupListener;
	private NoteGroupPopup groupPopup;
	private ToggleListener selectAllListener;
	/**
	 * Cleared and refilled in place by setGroups and setFriendGroups; the refresh methods hand it
	 * to the popup again.
	 */
	private List<NoteGroup> noteGroups;
	private boolean selectAllFlag = false;
	protected int type = TYPE_FRIEND;
	/**
	 * Kept so that setting new text re-applies the current arrow and recomputes the padding for
	 * the new text length.
	 */
	protected int friendBtnDrawable = 0;

	/**
	 * Registered with GroupManager in loadGroups when the type is TYPE_GROUP.
	 */
	private GroupManager.LoadListener groupManagerListener =
			new TitleBarGroupListener(this);

	public interface NoteGroupListener {
		public void onGroupSelected(NoteGroup group);

	}

	public NoteListTitleBar(Context context) {
		super(context);
		initViews();
	}

	public NoteListTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * inflate with a root attaches the layout to this bar and returns the root, so the lookups
	 * search this bar's own children.
	 */
	private void initViews() {
		View view = getLayoutView();
		titleView = (TextView) ViewUtils.findView(view, R.id.tvTitle);
		selectAllButton = (TextView) ViewUtils.findView(view, com.elnoren.mobile.jiaxingshilib.R.id.btnAllSel);
		filterGroup = (RadioGroup) ViewUtils.findView(view, com.elnoren.mobile.jiaxingshilib.R.id.rgContainer);
		friendButton = (RadioButton) ViewUtils.findView(view, com.elnoren.mobile.jiaxingshilib.R.id.rbtnFriend);
		groupsButton = (RadioButton) ViewUtils.findView(view, com.elnoren.mobile.jiaxingshilib.R.id.rbtnGroups);
		myButton = (RadioButton) ViewUtils.findView(view, com.elnoren.mobile.jiaxingshilib.R.id.rbtnMy);
		friendButton.setOnClickListener(this);
		groupsButton.setOnClickListener(this);
		myButton.setOnClickListener(this);
		setFriendBtnText(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_all_all);
		selectAllButton.setOnClickListener(this);
		initDefaultGroup();
	}

	/**
	 * Subclasses may return another layout, but it must contain every id that initViews looks up,
	 * or the casts and setOnClickListener calls fail.
	 */
	protected View getLayoutView() {
		return LayoutInflater.from(getContext()).inflate(com.elnoren.mobile.jiaxingshilib.R.layout.view_note_list_title_bar, this);
	}

	protected void initDefaultGroup(){
		noteGroups = new ArrayList<NoteGroup>();
		setFriendBtnText(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_all_all);
		selNoteGroup = new NoteGroup(1, getResources()
				.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_all_all));
	}

	public void setType(int type) {
		this.type = type;
		loadGroups();
	}

	/**
	 * For groups, the default selection becomes id 4. Cached nodes are used, filtered to folders,
	 * if any exist; otherwise a load starts and the list stays empty until it is refreshed. For
	 * contacts, cached groups are used or a load starts with no callback. In both cases the tab
	 * group is 178 dp wide.
	 */
	private void loadGroups() {
		if (type == TYPE_GROUP) {
			setFriendBtnText(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_all_all);
			selNoteGroup = new NoteGroup(4,
					getResources().getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_all_all));
			List<Group> list = GroupManager.getInstance(getContext()).getAllNodes();
			if(list != null && !list.isEmpty()){
				setGroups(filterFolders(list));
			}else{
				GroupManager.getInstance(getContext()).loadGroupList(getContext(), GroupManager.LoadMode.LOAD);
			}
			GroupManager.getInstance(getContext()).addLoadListener(groupManagerListener);
			filterGroup.getLayoutParams().width = DensityUtils.dp2px(getContext(), 178.0F);
		} else {
			List<PersonGroup> list = ContactManager.getGroups();
			if (list != null && !list.isEmpty()) {
				setFriendGroups(list);
			} else {
				ContactManager cm = new ContactManager(getContext());
				cm.loadGroups((TaskCallback) null);
			}
			filterGroup.getLayoutParams().width = DensityUtils.dp2px(getContext(), 178.0F);
		}
	}

	/**
	 * Keeps only groups whose getIsFolder() is 1 and returns a new list, which is empty for null
	 * or empty input. For example, 5 nodes of which 2 are folders give a list of 2.
	 */
	private List<Group> filterFolders(List<Group> list) {
		List<Group> newList = new ArrayList<Group>();
		if(list == null || list.isEmpty()){
			return newList;
		}

		for(int i=0;i<list.size();i++){
			Group group = list.get(i);
			if(group.getIsFolder() == 1){
				newList.add(group);
			}
		}
		return newList;
	}

	private void setFriendGroups(List<PersonGroup> personGroups) {
		noteGroups.clear();
		for (PersonGroup personGroup : personGroups) {
			NoteGroup ng = toNoteGroup(personGroup);
			noteGroups.add(ng);
		}
	}

	/**
	 * If GroupManager has no nodes, the previous list and popup contents are left unchanged.
	 */
	public void refreshGroups() {
		List<Group> list = GroupManager.getInstance(getContext()).getAllNodes();
		if(list != null && !list.isEmpty()){
			List<Group> newList = filterFolders(list);
			setGroups(newList);
			if (groupPopup != null) {
				groupPopup.setNoteGroups(noteGroups);
			}
		}
	}

	private void setGroups(List<Group> list) {
		noteGroups.clear();
		for (Group group : list) {
			NoteGroup ng = toNoteGroup(group);
			noteGroups.add(ng);
		}
	}

	/** Loads the groups of the bar's type again. */
	public void refresh() {
		if (type == TYPE_GROUP) {
			refreshGroups();
		} else {
			refreshFriendGroups();
		}
	}

	/** Back to the first state: the whole list ("all") selected and select-all off. */
	public void reset() {
		selectAllFlag = false;
		selectAllButton.setText(com.elnoren.mobile.jiaxingshilib.R.string.downloadres_selectAll);
		selNoteGroup = new NoteGroup(1, getResources()
				.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_all_all));
		setFriendBtnText(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_all_all);
	}

	/**
	 * A null list changes nothing, while an empty list clears the groups. The current selection is
	 * looked up again in the new list, but only when the popup exists, so it can move to the
	 * reloaded equal entry.
	 */
	public void refreshFriendGroups() {
		List<PersonGroup> list = ContactManager.getGroups();
		if (list != null) {
			setFriendGroups(list);
			if (groupPopup != null) {
				groupPopup.setNoteGroups(noteGroups);
			}

			NoteGroup ng = groupPopup == null ? null : groupPopup.findNoteGroup(
					selNoteGroup.getId(), selNoteGroup.getGroupId());
			if (ng != null) {
				setSelFriendGroup(ng);
			}
		}
	}

	/**
	 * Contact groups get NoteGroup id 3, and their numeric id is stored as the string groupId.
	 */
	private NoteGroup toNoteGroup(PersonGroup group) {
		NoteGroup ng = new NoteGroup();
		ng.setGroupId("" + group.getId());
		ng.setName(group.getName());
		ng.setId(3);
		return ng;
	}

	/**
	 * Folder groups get NoteGroup id 4, and their id is kept as groupId.
	 */
	private NoteGroup toNoteGroup(Group group) {
		NoteGroup ng = new NoteGroup();
		ng.setGroupId(group.getId());
		ng.setName(group.getName());
		ng.setId(4);
		return ng;
	}

	public void showTitle(String title) {
		this.filterGroup.setVisibility(View.GONE);
		this.titleView.setText(title);
		this.titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * The drawable goes on the right side, and 0 removes it. Horizontal padding depends on the
	 * text length: 0 characters give 12 dp, 1 gives 24, 2 gives 16, 3 gives 8 and 4 or more give
	 * 2. A two-character label therefore gets 16 dp on each side.
	 */
	protected void setFriendBtnDrawable(int resId) {
		friendBtnDrawable = resId;
		friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		int len = friendButton.getText().length();
		int padding = 0;
		if (len == 0) {
			padding = DensityUtils.dp2px(getContext(), 12.0F);
		} else if (len == 1) {
			padding = DensityUtils.dp2px(getContext(), 24.0F);
		} else if (len == 2) {
			padding = DensityUtils.dp2px(getContext(), 16.0F);
		} else if (len == 3) {
			padding = DensityUtils.dp2px(getContext(), 8.0F);
		} else {
			padding = DensityUtils.dp2px(getContext(), 2.0F);
		}
		friendButton.setPadding(padding, 0, padding, 0);
	}

	/**
	 * Re-applies the drawable so that the padding matches the new text length.
	 */
	private void setFriendBtnText(int resId) {
		friendButton.setText(resId);
		setFriendBtnDrawable(friendBtnDrawable);
	}

	protected void setFriendBtnText(String text) {
		friendButton.setText(text);
		setFriendBtnDrawable(friendBtnDrawable);
	}

	/**
	 * This is the only tab method that hides titleView. The friend tab gets the white arrow, while
	 * the other tabs set the blue one.
	 */
	public void selectFriendTab() {
		this.titleView.setVisibility(View.GONE);
		this.filterGroup.check(com.elnoren.mobile.jiaxingshilib.R.id.rbtnFriend);
		selectedButton = friendButton;
		setFriendBtnDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.white_ic_down);
	}

	public void selectGroupsTab() {
		this.filterGroup.check(com.elnoren.mobile.jiaxingshilib.R.id.rbtnGroups);
		selectedButton = groupsButton;
		setFriendBtnDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.blue_ic_down);
	}

	public void selectMyTab() {
		this.filterGroup.check(com.elnoren.mobile.jiaxingshilib.R.id.rbtnMy);
		selectedButton = myButton;
		setFriendBtnDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.blue_ic_down);
	}

	public void setOnSelectAllListener(ToggleListener listener) {
		this.selectAllListener = listener;
	}

	/**
	 * Created once with the current type; later type changes do not recreate it. The selection
	 * listener is set again on each show, the window is registered with PopupManager, and the
	 * arrow flips to up.
	 */
	public void showGroupPopup() {
		if (groupPopup == null) {
			groupPopup = new NoteGroupPopup(getContext(),type);
			groupPopup.setNoteGroups(noteGroups);
		}
		groupPopup.setOnGroupSelectedListener(new FriendGroupSelectListener(this));
		PopupWindow popup = groupPopup.createPopupWindow(getContext(),selNoteGroup.getId(),
				selNoteGroup.getGroupId());
		popup.setOnDismissListener(new TitleBarDismissListener(this));
		showPopup(popup);
		PopupManager.getInstance().add(popup);
		setFriendBtnDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.white_ic_up);
	}

	protected void showPopup(PopupWindow popup) {
		showPopupAt(popup, friendButton);
	}

	protected void showPopupAt(PopupWindow popup, View anchor) {
		// Drops the popup below the anchor, shifted 25 dp to the left.
		popup.showAsDropDown(anchor, -DensityUtils.dp2px(getContext(), 25.0F), 0);
	}

	public NoteGroup getSelNoteGroup() {
		return this.selNoteGroup;
	}

	/**
	 * A non-blank groupId forces type 3. The lookup tries (type, groupId) first, then (type,
	 * null), and otherwise builds a new group from defGroupName. For example, selectGroup(1, "12",
	 * "X") searches type 3 with groupId "12".
	 */
	public void selectGroup(int type, String groupId, String defGroupName) {
		if (!StringUtils.isBlank(groupId)) {
			type = 3;
		}
		if (groupPopup == null) {
			groupPopup = new NoteGroupPopup(getContext(),this.type);
			groupPopup.setNoteGroups(noteGroups);
		}
		NoteGroup group = groupPopup.findNoteGroup(type, groupId);
		if (group != null) {
			setSelFriendGroup(group);
		} else {
			group = groupPopup.findNoteGroup(type, null);
			if (group != null) {
				setSelFriendGroup(group);
			} else {
				group = new NoteGroup(type,
						defGroupName);
				group.setGroupId(groupId);
				setSelFriendGroup(group);
			}
		}
	}

	/**
	 * The arrow color follows whether the friend tab is checked. The name and the listener are
	 * updated only when the group differs from the current one by equals, so selecting the same
	 * group again does not notify.
	 */
	public void setSelFriendGroup(NoteGroup group) {
		if (group != null) {
			if (this.friendButton.isChecked()) {
				setFriendBtnDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.white_ic_down);
			} else {
				setFriendBtnDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.blue_ic_down);
			}

			if (!group.equals(selNoteGroup)) {
				selNoteGroup = group;
				setFriendBtnText(group.getName());
				if (groupListener != null) {
					groupListener.onGroupSelected(group);
				}
			}
		}
	}

	public void setNoteGroupListener(NoteGroupListener groupListener) {
		this.groupListener = groupListener;
	}

	/**
	 * A tap on the selected friend tab opens the popup, and a tap on the selected other tabs does
	 * nothing. A tap on select-all toggles it. Any other view, such as a different tab, is posted
	 * as an event carrying the type, the view id and the current group.
	 */
	@Override
	public void onClick(View v) {
		if (v == selectedButton) {
			if (selectedButton == friendButton) {
				showGroupPopup();
			}
		} else if (v == selectAllButton) {
			// The flag flips before the listener is called, so onToggle receives the new state;
			// true shows the unselect-all label.
			selectAllFlag = !selectAllFlag;
			if (selectAllFlag) {
				selectAllButton.setText(com.elnoren.mobile.jiaxingshilib.R.string.downloadres_unSelectAll);
			} else {
				selectAllButton.setText(com.elnoren.mobile.jiaxingshilib.R.string.downloadres_selectAll);
			}
			if (selectAllListener != null) {
				selectAllListener.onToggle(selectAllFlag);
			}
		} else {
			EventBus.getDefault().post(new NoteTitleTabEvent(type, v.getId(),
					selNoteGroup));
		}
	}
}
