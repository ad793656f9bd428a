/*
 * A fragment built through newInstance with the given arguments. It inflates fragment_join_group
 * without attaching it to the container, which leaves that to the fragment manager, and it stores
 * the activity it attaches to.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.jiaxingshilib.R;

public class JoinGroupFragment extends BaseFragment2 {

    private Activity activity;

    public static JoinGroupFragment newInstance(Bundle bundle) {
        JoinGroupFragment fragment = new JoinGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_join_group, container, false);
    }
}
