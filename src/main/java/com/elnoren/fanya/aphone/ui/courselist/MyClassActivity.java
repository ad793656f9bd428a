package com.elnoren.fanya.aphone.ui.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.user.LoginActivity;
import com.elnoren.fanya.common.AvatarUrlBuilder;

//我的班级
public class MyClassActivity extends BaseActivity2 implements BaseFragment.FragmentHost {
    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        if (savedInstanceState != null) {
            return;
        }
        // The classes are the signed-in course user's: without one, the school login comes first.
        if (AvatarUrlBuilder.isLoggedIn(this)) {
            showClasses();
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    private void showClasses() {
        // The activity only hosts ClassEntryFragment, which picks the actual list by role.
        Fragment fragment = new ClassEntryFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_content,fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK && AvatarUrlBuilder.isLoggedIn(this)) {
                showClasses();
            } else {
                finish();
            }
        } else if ((requestCode & 0xffff0000) == 0) {
            // What the course shown here starts from the activity (the chapter sorter, the album
            // for its cover) answers here; the answer goes on to the course screen.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            if (shown != null) {
                shown.onActivityResult(requestCode, resultCode, data);
            }
        }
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
        // The lists stay under the course, hidden: ClassEntryFragment adds its list again whenever
        // its view is made anew, as it would be after a replace undone by back.
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (shown != null) {
            ft.hide(shown);
        }
        ft.add(R.id.fragment_content, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }
}
