package com.elnoren.fanya.aphone.ui.courselist;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.aphone.R;

//我的班级
public class MyClassActivity extends BaseActivity2 implements BaseFragment.FragmentHost {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The activity only hosts ClassEntryFragment, which picks the actual list by role.
        Fragment fragment = new ClassEntryFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_content,fragment).commit();
    }

    /** Shows a course opened from the lists in place of them; back returns to the lists. */
    @Override
    public void showFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void pushFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void addFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }
}
