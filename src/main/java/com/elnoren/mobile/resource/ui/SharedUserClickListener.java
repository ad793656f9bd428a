/*
 * Opens the subscription tab for the clicked shared user inside a container activity. The
 * fragment's class name goes in the "class" extra, and a bundle holding the uid as a string and
 * the user name goes in "data".
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;

class SharedUserClickListener implements
        ResourceListAdapter.SharedDataClickListener {
    final MyAndFriendsSubDataFragment fragment;

    SharedUserClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedDataClick(SharedData sd) {
        Intent intent = new Intent(fragment.activity,
                ContainerFragmentActivity.class);
        intent.putExtra("class", SubscripeTabFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("uid", "" + sd.getUid());
        bundle.putString("name", sd.getUname());
        intent.putExtra("data", bundle);
        fragment.activity.startActivity(intent);
    }
};
