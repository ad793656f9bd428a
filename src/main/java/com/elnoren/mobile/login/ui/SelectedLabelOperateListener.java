/*
 * Edits UserRemarkActivity's selectedGroups and newGroups from the chosen-tag row, then redraws
 * both label rows and the confirm button through refresh.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.contacts.PersonGroup;

/**
 * The chosen tags: tapping one takes it off; deleting in an empty input takes off the last one;
 * text submitted in the input becomes a new tag (id -50, made when the change is sent).
 */
class SelectedLabelOperateListener implements LabelView.ItemOperateListener {

    final UserRemarkActivity activity;

    SelectedLabelOperateListener(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isItemSelected(int index) {
        // Every tag shown in this row is a chosen one, so all are drawn as selected.
        return true;
    }

    @Override
    public void onItemRemoved(int index) {
        // The range check makes onInputCleared harmless when nothing is chosen: size 0 gives index
        // -1, which is skipped.
        if (index >= 0 && index < activity.selectedGroups.size()) {
            PersonGroup removed = activity.selectedGroups.remove(index);
            // A tag typed here leaves newGroups too; for a tag that already existed this remove
            // finds nothing.
            activity.newGroups.remove(removed);
            refresh();
        }
    }

    @Override
    public void onInputCleared() {
        onItemRemoved(activity.selectedGroups.size() - 1);
    }

    @Override
    public void onInputChanged(String name) {
        activity.updateConfirmButton();
    }

    @Override
    public void onInputSubmitted(String name) {
        if (name == null || name.trim().length() == 0) {
            return;
        }
        // Names are compared after trimming, and a name already chosen adds nothing; example: "
        // work " is skipped when "work" is chosen.
        for (PersonGroup group : activity.selectedGroups) {
            if (name.trim().equals(group.getName())) {
                return;
            }
        }
        PersonGroup group = new PersonGroup();
        group.setId(-50);
        group.setName(name.trim());
        activity.newGroups.add(group);
        activity.selectedGroups.add(group);
        refresh();
    }

    private void refresh() {
        activity.refreshSelectedLabels();
        activity.refreshTotalLabels();
        activity.updateConfirmButton();
    }
}
