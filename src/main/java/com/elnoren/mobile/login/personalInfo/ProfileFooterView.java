/*
 * Another user's profile goes in through setUserProfile, which hides the footer on the signed-in
 * user's own page and shows the stored shield state; user actions go out through
 * OnFooterItemClickListener. Toggling the switch sends the new state at once, and the host calls
 * refreshState to put the switch back when the change is not accepted.
 */
package com.elnoren.mobile.login.personalInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

/**
 * The end of another user's "about" page: a switch to shield the user's notes and a report link.
 * On the user's own page it shows nothing.
 */
class ProfileFooterView extends LinearLayout implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /** The report is about a user. */
    static final String REPORT_TYPE_USER = "user";

    private final CompoundButton shieldSwitch;
    private final TextView reportView;
    private OnFooterItemClickListener footerItemClickListener;
    private UserProfile profile;

    ProfileFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_profile_footer, this, true);
        shieldSwitch = (CompoundButton) findViewById(R.id.cbFooterShield);
        reportView = (TextView) findViewById(R.id.tvFooterReport);
        // The switch gets its listener only in setUserProfile, so toggles before a profile is set
        // report nothing.
        reportView.setOnClickListener(this);
    }

    void setmFooterItemClickListener(OnFooterItemClickListener listener) {
        footerItemClickListener = listener;
    }

    void setUserProfile(UserProfile profile) {
        this.profile = profile;
        UserInfo me = LoginManager.getInstance(getContext()).getUserInfo();
        // A null profile, or a uid or puid equal to the signed-in user's, counts as the own page.
        boolean self = profile == null || (profile.getUid() != null && profile.getUid().equals(me.getId()))
                || (profile.getPuid() != null && profile.getPuid().equals(me.getPuid()));
        setVisibility(self ? GONE : VISIBLE);
        // The listener is removed while the state is set from the profile, so showing it does not
        // send a shield request; it is put back after.
        shieldSwitch.setOnCheckedChangeListener(null);
        shieldSwitch.setChecked(profile != null && profile.getIsShield() == 1);
        shieldSwitch.setOnCheckedChangeListener(this);
    }

    /** Shows the shield state of the profile again, undoing a toggle the server refused. */
    void refreshState(UserProfile profile) {
        setUserProfile(profile);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (footerItemClickListener != null && profile != null) {
            // Sends the profile's uid, with 1 when checked and 0 when not.
            footerItemClickListener.onShieldClick(profile.getUid(), isChecked ? 1 : 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (footerItemClickListener != null) {
            // Always reports a user, with source type 0.
            footerItemClickListener.onReportClick(REPORT_TYPE_USER, 0);
        }
    }
}
