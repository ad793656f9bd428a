/*
 * Chooser opened from the notebook editor's share option, offering circle groups through
 * SelGroupReceiverActivity and person groups through PersonGroupListFragment, both in choice mode.
 * The fragment's arguments are reused as the extras for either picker. When a picker returns OK,
 * its result intent is tagged with isFromGroup, set as this host activity's result, and the
 * activity finishes. NoteBookEditFragment.onActivityResult therefore reads the picker's arrays
 * directly, and the flag tells it which list they replace. Back cancels, and a cancelled picker
 * keeps this chooser open.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ui.PersonGroupListFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;

public class NoteSelectContactFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Request code for the circle-group picker.
     */
    private static final int REQUEST_CODE_SELECT_GROUP = 9814;
    protected Button rightButton;
    protected TextView titleView;
    protected Button leftButton;
    protected View personGroupView;
    protected View groupView;

    /**
     * Request code for the person-group picker.
     */
    private static final int REQUEST_CODE_SELECT_PERSON = 9815;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notebook_select_contact_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rightButton = (Button) findView(view, com.fanzhou.core.R.id.btnRight);
        titleView = (TextView) findView(view, io.vov.vitamio.R.id.tvTitle);
        titleView.setText("通讯录");
        titleView.setVisibility(View.VISIBLE);
        leftButton = (Button) findView(view, com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        personGroupView = findView(view, R.id.rlpersonGroup);
        groupView = findView(view, R.id.rlGroup);
        personGroupView.setOnClickListener(this);
        groupView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == com.fanzhou.core.R.id.btnLeft) {
            hostActivity.setResult(Activity.RESULT_CANCELED);
            hostActivity.finish();
        } else if (viewId == R.id.rlGroup) {
            // The arguments bundle itself is reused and marked for choice mode with groups only.
            Bundle handleGroupBundle = getArguments();
            if (handleGroupBundle == null) {
                handleGroupBundle = new Bundle();
            }
            Intent intent = new Intent(hostActivity, SelGroupReceiverActivity.class);
            intent.putExtra("title", hostActivity.getString(R.string.pcenter_message_SendWeChat_SelectGroup));
            handleGroupBundle.putBoolean("choiceModel", true);
            handleGroupBundle.putBoolean("onlyChoiceGroup", true);
            intent.putExtras(handleGroupBundle);
            // Started from the activity rather than from this fragment.
            getActivity().startActivityForResult(intent, REQUEST_CODE_SELECT_GROUP);
        } else if (viewId == R.id.rlpersonGroup) {
            Bundle hanldePersonGroupBundle = getArguments();
            if (hanldePersonGroupBundle == null) {
                hanldePersonGroupBundle = new Bundle();
            }
            // The person picker opens in choice mode without department list or search header.
            hanldePersonGroupBundle.putBoolean("showDeptList", false);
            hanldePersonGroupBundle.putBoolean("showSearchHeader", false);
            hanldePersonGroupBundle.putBoolean("choiceModel", true);
            // The selected-ids extra is removed, so the person picker receives none from these
            // arguments.
            hanldePersonGroupBundle.remove(CommonConstants.EXTRA_SELECTED_IDS);
            Intent personIntent = new Intent(hostActivity, PersonGroupListFragment.class);
            personIntent.putExtras(hanldePersonGroupBundle);
            startFragmentForResult(personIntent, REQUEST_CODE_SELECT_PERSON);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_GROUP) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // True marks circle groups, which is the key that
                // NoteBookEditFragment.onActivityResult branches on.
                data.putExtra("isFromGroup", true);
                hostActivity.setResult(Activity.RESULT_OK, data);
                hostActivity.finish();
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PERSON) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.putExtra("isFromGroup", false);
                hostActivity.setResult(Activity.RESULT_OK, data);
                hostActivity.finish();
            }
        }
        // super is called for every result, including results already passed on.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
