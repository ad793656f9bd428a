/*
 * Hosts the contacts list as a child fragment under its own title bar, and serves that bar's right
 * button to the child through AttentionHost. onCreateView builds the bar and keeps the right
 * button. onActivityCreated then adds the ContactsFragment, set to show my contacts, only once.
 * The left button goes back.
 */
package com.elnoren.mobile.attention.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.attention.AttentionHost;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ui.ContactsFragment;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The people one follows and is followed by: the contacts home (my contacts, whom I follow, who
 * follows me) under this page's title bar, whose right button the list uses. Argument
 * "isShowTitle" shows the title bar.
 */
public class AttentionListFragment extends BaseFragment implements AttentionHost, View.OnClickListener {
    private Button rightButton;

    public static AttentionListFragment newInstance(boolean showTitle) {
        AttentionListFragment fragment = new AttentionListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention_list, container, false);
        // With no arguments, or with no flag, the bar is shown; only an explicit false hides it.
        boolean showTitle = getArguments() == null || getArguments().getBoolean("isShowTitle", true);
        view.findViewById(R.id.rl_attention_title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle)).setText(R.string.attention_title);
        view.findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(this);
        // Kept for getRightButton, which returns null until the view is created.
        rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the child fragment manager restores the earlier ContactsFragment. A new
        // one is added only when the container is empty; otherwise two lists would stack in it.
        if (getChildFragmentManager().findFragmentById(R.id.fl_attention_content) == null) {
            ContactsFragment contacts = new ContactsFragment();
            Bundle args = new Bundle();
            args.putInt(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_MY_CONTACTS);
            contacts.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.fl_attention_content, contacts).commit();
        }
    }

    @Override
    public Button getRightButton() {
        return rightButton;
    }

    @Override
    public void onClick(View v) {
        getActivity().onBackPressed();
    }
}
