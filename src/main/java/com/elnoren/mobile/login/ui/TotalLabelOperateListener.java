/*
 * Toggles entries of UserRemarkActivity's totalGroups in and out of selectedGroups, then redraws
 * both rows and the confirm button; the typing callbacks do nothing in this row.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.contacts.PersonGroup;

/**
 * All of the user's tags: one already chosen is marked; tapping a tag chooses it, or takes it off
 * when chosen.
 */
class TotalLabelOperateListener implements LabelView.ItemOperateListener {

    final UserRemarkActivity activity;

    TotalLabelOperateListener(UserRemarkActivity activity) {
        this.activity = activity;
    }

    /**
     * Matches by id rather than by reference, so a chosen object with the same id as a listed tag
     * counts as that tag; -1 when none matches.
     */
    private int selectedIndexOf(PersonGroup group) {
        for (int i = 0; i < activity.selectedGroups.size(); i++) {
            if (activity.selectedGroups.get(i).getId() == group.getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isItemSelected(int index) {
        return selectedIndexOf(activity.totalGroups.get(index)) >= 0;
    }

    @Override
    public void onItemRemoved(int index) {
        PersonGroup group = activity.totalGroups.get(index);
        int selected = selectedIndexOf(group);
        // Example: with tags of ids 3 and 7 chosen, tapping the tag with id 7 removes it, while
        // tapping id 5 appends it at the end.
        if (selected >= 0) {
            activity.selectedGroups.remove(selected);
        } else {
            activity.selectedGroups.add(group);
        }
        activity.refreshSelectedLabels();
        activity.refreshTotalLabels();
        activity.updateConfirmButton();
    }

    @Override
    public void onInputCleared() {
    }

    @Override
    public void onInputChanged(String name) {
    }

    @Override
    public void onInputSubmitted(String name) {
    }
}
