/*
 * Implements the adapter's callbacks for the fragment: it builds confirm dialogs for deleting one
 * record or clearing all, switches between two tabs, pages in more items, opens a user's
 * subscription tab and toggles a record's top mark. It reads and writes the fragment's fields
 * directly, so tabType, isLoading and isRefreshingTalent here are the same state that the
 * load-more and logout callbacks use.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;

class MineAdapterCallbacks implements MineAdapter.Callbacks {
    final MineFragment fragment;

    MineAdapterCallbacks(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override // com.elnoren.mobile.resource.MineAdapter.Callbacks
    public void showClearAllDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.fragment.getActivity());
        confirmDialog.setMessage(this.fragment.getString(R.string.bookCollections_Clearallherecords));
        confirmDialog.setPositiveButton(this.fragment.getString(R.string.validate_listview_Sure), new ClearAllConfirmListener(this));
        confirmDialog.setNegativeButton(this.fragment.getString(R.string.validate_listview_Cancel), new ClearAllCancelListener(this));
        // Not cancelable, so the dialog closes only through its two buttons, each of which
        // dismisses it.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override // com.elnoren.mobile.resource.MineAdapter.Callbacks
    public void showDeleteDialog(ResourceLog log) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.fragment.getActivity());
        confirmDialog.setMessage(this.fragment.getString(R.string.bookCollections_delete_recently_item));
        confirmDialog.setPositiveButton(this.fragment.getString(R.string.validate_listview_Sure), new DeleteConfirmListener(this, log));
        confirmDialog.setNegativeButton(this.fragment.getString(R.string.validate_listview_Cancel), new DeleteCancelListener(this));
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override // com.elnoren.mobile.resource.MineAdapter.Callbacks
    public int getTabType() {
        return this.fragment.tabType;
    }

    @Override // com.elnoren.mobile.resource.MineAdapter.Callbacks
    public void setTab(int tabIndex) {
        // A tap on the tab that is already current does nothing.
        if (this.fragment.tabType != tabIndex) {
            this.fragment.tabType = tabIndex;
            // Tab 0 destroys loader 3844, whose results MineDataCompleteListener parses as
            // TalentData, and tab 1 destroys loader 3843 (SharedData), so the other tab's pending
            // load is dropped; tab 1 also sets isRefreshingTalent before the footer loads.
            if (this.fragment.tabType == 0) {
                this.fragment.getLoaderManager().destroyLoader(3844);
                this.fragment.footerView.setLoadEnable(true);
                this.fragment.footerView.loadMore();
            } else {
                this.fragment.getLoaderManager().destroyLoader(3843);
                this.fragment.isRefreshingTalent = true;
                this.fragment.footerView.setLoadEnable(true);
                this.fragment.footerView.loadMore();
            }
            // The adapter is redrawn after the switch so that rows for the new tab appear.
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override // com.elnoren.mobile.resource.MineAdapter.Callbacks
    public void loadMoreItems() {
        // On tab 0 isLoading is set and favorites load with true; on any other tab the footer is
        // re-enabled and triggered instead.
        if (this.fragment.tabType == 0) {
            this.fragment.isLoading = true;
            this.fragment.loadFavoriteFriends(true);
        } else {
            this.fragment.isRefreshingTalent = true;
            this.fragment.footerView.setLoadEnable(true);
            this.fragment.footerView.loadMore();
        }
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override // com.elnoren.mobile.resource.MineAdapter.Callbacks
    public boolean hasData() {
        // True only while the current tab's own loading flag is set: tabType 0 with isLoading true
        // gives true, but tabType 1 with only isLoading true gives false.
        return (this.fragment.tabType == 0 && this.fragment.isLoading) || (this.fragment.tabType == 1 && this.fragment.isRefreshingTalent);
    }

    @Override // com.elnoren.mobile.resource.MineAdapter.Callbacks
    public void openUserProfile(SharedData data) {
        Intent intent = new Intent(this.fragment.hostActivity, ContainerFragmentActivity.class);
        // The target fragment class is given by name under "class", and the uid and name travel in
        // the "data" bundle.
        intent.putExtra("class", SubscripeTabFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("uid", "" + data.getUid());
        bundle.putString("name", data.getUname());
        intent.putExtra("data", bundle);
        this.fragment.startActivity(intent);
    }

    @Override // com.elnoren.mobile.resource.MineAdapter.Callbacks
    public int getCount(String uid) {
        // A uid with no entry counts as 0, so the map only needs entries for users with a known
        // count.
        Integer cnt = this.fragment.subscribeCounts.get(uid);
        if (cnt == null) {
            return 0;
        }
        return cnt.intValue();
    }

    @Override // com.elnoren.mobile.resource.MineAdapter.Callbacks
    public void confirmRemove(ResourceLog log) {
        // Open rows are closed before either path runs.
        this.fragment.listView.closeOpenedItems();
        // Only a record whose top sign is 1 gets a confirmation dialog first; any other value goes
        // straight to toggleTop.
        if (log.getTopSign() == 1) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.fragment.getActivity());
            confirmDialog.setTitle("提示");
            confirmDialog.setMessage("确定要取消常用吗？");
            confirmDialog.setCancelable(false);
            confirmDialog.setPositiveButton(R.string.ok, new ShowLogClickListener(this, log));
            confirmDialog.setNegativeButton(io.vov.vitamio.R.string.cancel, new DismissClickListener(this));
            confirmDialog.show();
            return;
        }
        this.fragment.toggleTop(log);
    }
}
