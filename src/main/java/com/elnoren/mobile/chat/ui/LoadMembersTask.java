/*
 * Builds a CourseGroupDetailFragment's member list off the main thread, with the group owner
 * first, and sends partial lists back while it runs. doInBackground takes each id from the contact
 * cache or builds a placeholder, and publishes a snapshot every five members. onProgressUpdate and
 * onPostExecute write these into the fragment's allMembers and refresh its view. Ids collected in
 * outputIds are passed to loadMemberInfoOf at the end to fetch fuller details.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

class LoadMembersTask extends AsyncTask<Void, ArrayList<ContactPersonInfo>, ArrayList<ContactPersonInfo>> {

    final CourseGroupDetailFragment activity;
    final List<String> memberIds;
    final boolean collectIds;
    final List outputIds;

    LoadMembersTask(CourseGroupDetailFragment activity, boolean collectIds, List outputIds) {
        this.activity = activity;
        // The member ids are copied at construction, so the reordering below does not change the
        // group's own list.
        this.memberIds = activity.group == null ? null : new ArrayList<String>(activity.group.getMembers());
        this.collectIds = collectIds;
        this.outputIds = outputIds;
    }

    @Override
    protected ArrayList<ContactPersonInfo> doInBackground(Void... params) {
        ArrayList<ContactPersonInfo> ret = new ArrayList<ContactPersonInfo>();
        // A missing group gives an empty list, while a group with no members gives null;
        // onPostExecute then adds nothing and skips the callback.
        if (activity.group == null) {
            return ret;
        }
        if (memberIds == null || memberIds.isEmpty()) {
            return null;
        }
        // Removing and then inserting at index 0 puts the owner first, and adds the owner even
        // when the id was not among the members.
        memberIds.remove(activity.group.getOwner());
        memberIds.add(0, activity.group.getOwner());
        int count = 0;
        for (String memberId : memberIds) {
            ContactPersonInfo p = activity.contactCache.getContactPersonInfo(memberId);
            if (p != null) {
                if (memberId.equals(activity.group.getOwner())) {
                    // The owner gets manager level 5, and every other cached member is reset to 0.
                    p.setManager(5);
                } else {
                    p.setManager(0);
                }
                ret.add(p);
                if (collectIds) {
                    outputIds.add(memberId);
                }
            } else {
                // Ids not in the cache always go to outputIds so their details are fetched later;
                // cached ids are added only when collectIds is set.
                ret.add(CourseGroupDetailFragment.buildPersonOf(activity, memberId));
                outputIds.add(memberId);
            }
            count++;
            // Example: 12 members publish snapshots of 5 and 10 entries, and the full 12 arrive
            // through onPostExecute.
            if (count % 5 == 0) {
                publishProgress(new ArrayList<ContactPersonInfo>(ret));
            }
        }
        return ret;
    }

    @Override
    protected void onProgressUpdate(ArrayList<ContactPersonInfo>... values) {
        if (values == null) {
            return;
        }
        ArrayList<ContactPersonInfo> p = values[0];
        // A snapshot is applied only when it is larger than the current list, and the view is
        // redrawn only while the list still fits within displayLimit.
        if (activity.allMembers.size() < p.size()) {
            activity.membersLoaded = true;
            activity.allMembers.clear();
            activity.allMembers.addAll(p);
            if (activity.allMembers.size() <= activity.displayLimit) {
                CourseGroupDetailFragment.refreshMembersOf(activity, false);
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ContactPersonInfo> persons) {
        activity.membersLoaded = true;
        activity.allMembers.clear();
        if (persons != null) {
            activity.allMembers.addAll(persons);
        }
        if (!outputIds.isEmpty()) {
            CourseGroupDetailFragment.loadMemberInfoOf(activity, outputIds);
        }
        CourseGroupDetailFragment.refreshMembersOf(activity, false);
        // The callback gets the list only when one was built.
        if (activity.memberListCallback != null && persons != null) {
            activity.memberListCallback.onPersonsLoaded(persons);
        }
    }
}
