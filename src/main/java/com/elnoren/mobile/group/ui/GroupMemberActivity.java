/*
 * Hosts the member list in a container built in code and, when it closes, returns what member
 * management changed. The fragment reads the "args" bundle itself. The activity asks it for a
 * result only in management mode.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Shows {@link GroupMemberFragment} with the "args" bundle (groupInfo, intent_from). Managing the
 * members (44030) hands the removed members and the changed admins back; picking one (no
 * intent_from) hands back "addMember".
 */
public class GroupMemberActivity extends BaseGroupActivity {

    /** The group's members. */
    public static final int FROM_GROUP = 44026;
    /** The members of a group known by its bbsid. */
    public static final int FROM_BBS = 44027;
    /** Managing the members: the changes go back. */
    public static final int FROM_MANAGE = 44030;

    private GroupMemberFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the fragment manager put a restored fragment back into this container after
        // recreation.
        container.setId(com.elnoren.mobile.jiaxingshilib.R.id.flContainer);
        setContentView(container);
        Bundle args = getIntent().getBundleExtra("args");
        if (savedInstanceState == null) {
            fragment = GroupMemberFragment.newInstance(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction()
                    .replace(com.elnoren.mobile.jiaxingshilib.R.id.flContainer, fragment).commitAllowingStateLoss();
        } else {
            // After recreation the manager has already restored the fragment, so finish() must
            // read that live instance rather than a new one.
            fragment = (GroupMemberFragment) getSupportFragmentManager()
                    .findFragmentById(com.elnoren.mobile.jiaxingshilib.R.id.flContainer);
        }
    }

    @Override
    public void finish() {
        // A management session with no removals and no admin changes returns no data. The picker
        // sets its own result before finishing and skips this, because its from is 0.
        if (fragment != null && fragment.from == FROM_MANAGE
                && (!fragment.deletedMembers.isEmpty() || !fragment.adminMembers.isEmpty())) {
            setResult(RESULT_OK, fragment.resultData());
        }
        super.finish();
    }
}
