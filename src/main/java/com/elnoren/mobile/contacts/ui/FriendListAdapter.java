/*
 * Expandable-list adapter whose person rows are FriendItemView cells. getPersonView fills each row
 * in stages: first a description or a formatted time, then either a selection checkbox or
 * mode-specific extras (a resource count with an arrow, or a focus-state button), then group-mode
 * overrides, and last fresh click handlers. Those handlers reach back through the adapter's
 * actionListener and friendManager, so they act on the adapter's state at click time.
 * containsPerson counts a uid as selected if it appears in selectedPersons or in the extra persons
 * list.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.util.TimeUtils;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;

public class FriendListAdapter extends ContactsExpandableAdapter {
    /**
     * When set, rows show the attention delete button and the attention time instead of the insert
     * time.
     */
    protected boolean showAttention = false;
    /**
     * Persons that containsPerson also counts as selected, alongside selectedPersons. The list
     * starts empty.
     */
    private ArrayList<ContactPersonInfo> extraPersons = new ArrayList<>();
    /**
     * When on and the list is not selectable, each row shows its group name and only the move
     * action.
     */
    private boolean groupMode = false;

    public FriendListAdapter(Context context) {
        super(context);
    }

    public void setShowAttention(boolean showAttention) {
        this.showAttention = showAttention;
    }

    public void setExtraPersons(ArrayList<ContactPersonInfo> extraPersons) {
        this.extraPersons = extraPersons;
    }

    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    @Override
    protected View getPersonView(final ContactPersonInfo p, View convertView) {
        View pView;
        // A recycled view is reused only if it is a FriendItemView; any other view leads to a
        // fresh inflate.
        if (convertView != null && (convertView instanceof FriendItemView)) {
            pView = convertView;
        } else {
            pView = LayoutInflater.from(context).inflate(R.layout.activity_myfriends_item, null);
        }
        FriendItemView tempView = (FriendItemView) pView;
        tempView.bind(p, true);
        // A non-empty show description goes into the unit line and hides the time. Otherwise the
        // time line is shown.
        if (TextUtils.isEmpty(p.getShowDesc())) {
            tempView.timeView.setVisibility(View.VISIBLE);
            if (showAttention) { //我的关注
                tempView.setShowAttentionDelButton(true);
                // An attention time of 0 is shown as an empty label rather than being formatted.
                tempView.timeView.setText(p.getAttentionTime() == 0 ? "" : TimeUtils.formatTime(p.getAttentionTime()));
            } else {
                tempView.timeView.setText(TimeUtils.formatTime(p.getInsertTime()));
            }
        } else {
            tempView.timeView.setVisibility(View.GONE);
            tempView.unitView.setText(p.getShowDesc());
        }
        tempView.attentionView.setVisibility(View.GONE);
        // The checkbox mirrors containsPerson, so a person found in either the selected list or
        // the extra list shows as checked.
        if (selectable) {
            tempView.checkBox.setVisibility(View.VISIBLE);
            if (containsPerson(p.getUid())) {
                tempView.checkBox.setChecked(true);
            } else {
                tempView.checkBox.setChecked(false);
            }
        } else {
            tempView.checkBox.setVisibility(View.GONE);
            // Resource modes show an arrow and the resource count. A negative count only clears
            // the text, so -1 shows nothing while 0 shows "0".
            if (displayMode == CommonConstants.PAGE_TYPE_RESOURCE_LIST || displayMode == CommonConstants.PAGE_TYPE_RESOURCE_PICK) {
                tempView.arrowView.setVisibility(View.VISIBLE);
                if (p.getResCount() < 0) {
                    tempView.countView.setText("");
                } else {
                    tempView.countView.setVisibility(View.VISIBLE);
                    tempView.countView.setText(p.getResCount() + "");
                }
            } else {
                // The row whose uid equals currentUid gets no focus button.
                if (currentUid.equals(p.getUid())) {
                    tempView.attentionView.setVisibility(View.GONE);
                } else {
                    tempView.attentionView.setVisibility(View.VISIBLE);
                    int relation = friendManager.getRelationship(p.getUid());
                    // Relationship 0 gives the blue add-focus style, 1 the remove-focus label and
                    // any other value the mutual-focus label. Both non-zero cases share the gray
                    // style.
                    if (relation == 0) {
                        tempView.attentionView.setText(context.getString(R.string.pcenter_contents_addFocus));
                        tempView.attentionView.setBackgroundResource(com.fanzhou.scholarship.R.drawable.blue_btn_border_5);
                        tempView.attentionView.setTextColor(context.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
                    } else {
                        if (relation == 1) {
                            tempView.attentionView.setText(context.getString(R.string.pcenter_contents_RemoveFocus));
                        } else {
                            tempView.attentionView.setText(context.getString(R.string.pcenter_contents_focus_each));
                        }
                        tempView.attentionView.setBackgroundResource(R.drawable.gray_btn_border_5);
                        tempView.attentionView.setTextColor(context.getResources().getColor(com.fanzhou.core.R.color.account_gray));
                    }
                }
            }
        }
        // Group mode in non-select view hides the attention, count and arrow views set above and
        // shows only the move action. An empty group name hides and clears the group label.
        if (groupMode && !selectable) {
            tempView.attentionView.setVisibility(View.GONE);
            tempView.countView.setVisibility(View.GONE);
            tempView.arrowView.setVisibility(View.GONE);
            String groupName = friendManager.getGroupName(p.getGid());
            if (!TextUtils.isEmpty(groupName)) {
                tempView.groupNameView.setVisibility(View.VISIBLE);
                tempView.groupNameView.setText(groupName);
            } else {
                tempView.groupNameView.setText("");
                tempView.groupNameView.setVisibility(View.GONE);
            }
            tempView.showMoveOnly();
        }
        // Listeners are created again on each bind so that a recycled cell acts on its new person
        // and not on the one it showed before.
        tempView.attentionView.setOnClickListener(new FocusClickListener(this, p));
        tempView.attentionDeleteView.setOnClickListener(new UnfocusClickListener(this, p));
        tempView.deleteView.setOnClickListener(new DeleteClickListener(this, p));
        tempView.moveView.setOnClickListener(new DetailClickListener(this, p));
        // The icon gets a click listener only in the two resource modes.
        if (displayMode == CommonConstants.PAGE_TYPE_RESOURCE_LIST || displayMode == CommonConstants.PAGE_TYPE_RESOURCE_PICK) {
            tempView.iconView.setOnClickListener(new AvatarClickListener(this, p));
        }
        // In check-person mode the icon is made non-clickable.
        if (displayMode == CommonConstants.PAGE_TYPE_CHECK_PERSON) {
            tempView.iconView.setClickable(false);
        }
        return pView;
    }

    @Override
    protected boolean containsPerson(String uid) {
        // Returns false for an empty uid or when both lists are null. Otherwise it scans
        // selectedPersons and then extraPersons, returning true on the first uid match.
        if (TextUtils.isEmpty(uid) || (selectedPersons == null && extraPersons == null)) {
            return false;
        }

        for (ContactPersonInfo p : selectedPersons) {
            if (uid.equals(p.getUid())) {
                return true;
            }
        }

        for (ContactPersonInfo p : extraPersons) {
            if (uid.equals(p.getUid())) {
                return true;
            }
        }

        return false;
    }
}
