/*
 * Picks which class list fills its container from the current user's role. The user comes from
 * AvatarUrlBuilder, with an empty User as the fallback when none is stored. A roleid of "1" adds
 * MyClassListFragment; any other roleid, including a missing one, adds ClassGridFragment. The
 * child is added through the activity's fragment manager rather than this fragment's child
 * manager.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.model.User;

/**
 * 主要功能是根据用户角色决定展示MyClassListFragment 或者 ClassGridFragment
 */

public class ClassEntryFragment extends BaseFragment {
    private View progressView;
    private Fragment classFragment = new MyClassListFragment();
    private Fragment studentFragment = new ClassGridFragment();
    private User user;
    private FragmentManager fragmentManager;

    public static Fragment newInstance() {
        return new ClassEntryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_myfragment, null);
        progressView = view.findViewById(R.id.pgWait);
        progressView.setVisibility(View.GONE);
        user = AvatarUrlBuilder.getCurrentUser(getActivity());
        if (user == null) {
            user = new User();
        }
        fragmentManager = getActivity().getSupportFragmentManager();
        // Adding only when there is no saved state avoids a second list after recreation, when the
        // restored manager already holds the earlier one.
        if (savedInstanceState == null && "1".equals(user.roleid)) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_content, classFragment).commit();
        } else if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_content, studentFragment).commit();
        }
        return view;
    }
}
