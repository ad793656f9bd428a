/*
 * Title bar with a friend tab and a groups tab, or a plain title once showTitle hides the tabs.
 * The friend tab also opens a NoteGroupPopup dropdown. A pick in the dropdown goes through
 * NoteGroupSelectListener into setSelFriendGroup. That method updates the tab label and notifies
 * the OnGroupChangeListener. Tab clicks are posted as GroupSelectEvent on the EventBus, and
 * PopupDismissListener restores the arrow icon when the dropdown closes.
 */
package com.elnoren.mobile.group.module;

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

import com.fanzhou.util.DensityUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteGroup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupTitleBar extends LinearLayout implements View.OnClickListener {

    public TextView titleText;
    public RadioButton friendButton, groupsButton;
    public RadioGroup radioGroup;

    /**
     * Created on the first showGroupPopup and reused after that; a new PopupWindow is still built
     * on each call.
     */
    private NoteGroupPopup popup;
    /**
     * Remains null until selectFriendTab or selectGroupsTab runs, so until then every tab click
     * posts an event.
     */
    private Button activeButton;
    private OnGroupChangeListener groupListener;
    private List<NoteGroup> groupList;
    /**
     * Package-visible so NoteGroupSelectListener can compare against it before calling
     * setSelFriendGroup.
     */
    NoteGroup selectedGroup;

    public GroupTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GroupTitleBar(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_title_bar, this);
        titleText = (TextView) ViewUtils.findView(this, io.vov.vitamio.R.id.tvTitle);
        radioGroup = (RadioGroup) ViewUtils.findView(this, R.id.rgContainer);
        friendButton = (RadioButton) ViewUtils.findView(this, R.id.rbtnFriend);
        groupsButton = (RadioButton) ViewUtils.findView(this, R.id.rbtnGroups);
        friendButton.setOnClickListener(this);
        groupsButton.setOnClickListener(this);
        // The default group uses id 4, while the popup's entries use ids 1 and 8. So on the first
        // popup no row's id equals the selected id and no check mark is shown.
        selectedGroup = new NoteGroup(4, getResources().getString(R.string.pcenter_notes_all_all));
    }

    public void showTitle(String title) {
        // Hides the tab group and shows the text title instead; the tabs come back only if
        // something makes radioGroup visible again.
        radioGroup.setVisibility(View.GONE);
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void selectFriendTab() {
        radioGroup.check(R.id.rbtnFriend);
        activeButton = friendButton;
        // Removing the friend tab's arrow here keeps the dropdown arrow from appearing on a tab
        // state that did not open the popup.
        friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void selectGroupsTab() {
        radioGroup.check(R.id.rbtnGroups);
        activeButton = groupsButton;
        // The friend tab's icon is cleared here too, not the groups tab's, so switching tabs
        // always removes the dropdown arrow.
        friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void showGroupPopup() {
        if (popup == null) {
            popup = new NoteGroupPopup(getContext());
        }
        // The listener is set again on every show, but it is the same kind of listener each time,
        // bound to this bar.
        popup.setOnGroupSelectListener(new NoteGroupSelectListener(this));
        // The current group id is passed so that the popup row with the same id gets the check
        // mark.
        PopupWindow popWin = popup.createPopup(getContext(), selectedGroup.getId());
        popWin.setOnDismissListener(new PopupDismissListener(this));
        // Drops down from the friend tab, moved 20dp to the left.
        popWin.showAsDropDown(friendButton, -DensityUtils.dp2px(getContext(), 20.0F), 0);
        // Registered with PopupManager, which can then dismiss it together with other popups.
        PopupManager.getInstance().addPopupWindow(popWin);
        // Shows the up arrow while the popup is open; PopupDismissListener puts the down arrow
        // back.
        friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_ic_up, 0);
    }

    public NoteGroup getSelNoteGroup() {
        return selectedGroup;
    }

    public void setSelFriendGroup(NoteGroup group) {
        // A null group, or one equal to the current selection, changes nothing and fires no
        // listener.
        if (group == null || group.equals(selectedGroup))
            return;

        selectedGroup = group;
        // Group id 8 uses the fixed string resource as its label instead of the group's own name.
        if (8 == group.getId()) {
            friendButton.setText(R.string.pcenter_notes_all_particular);
        } else {
            friendButton.setText(group.getName());
        }

        // The listener runs after the label and selection are updated, so it sees the new state.
        if (groupListener != null) {
            groupListener.onGroupChanged(group);
        }
    }

    public void setNoteGroupListener(OnGroupChangeListener listener) {
        this.groupListener = listener;
    }

    @Override
    public void onClick(View view) {
        // A click on the tab that is already active is ignored, so no event is posted for
        // re-selecting the same tab.
        if (view != activeButton) {
            EventBus.getDefault().post(new GroupSelectEvent(view.getId(), selectedGroup));
        }
    }

    public interface OnGroupChangeListener {
        void onGroupChanged(NoteGroup group);
    }
}
