/*
 * Two-choice screen for moving a conversation into or out of a folder. onAttach reads the mode and
 * conversation from the host activity's intent, and initViews shows only the option that matches
 * the mode. onClick closes the host: the left button with RESULT_CANCELED, and the confirm button
 * or either option with RESULT_OK and the activity's starting intent as the result data.
 */
package com.elnoren.mobile.chat.ui;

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
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.jiaxingshilib.R;

public class MoveToFolderFragment extends BaseFragment2 implements View.OnClickListener {


    /**
     * True when the intent's "in" extra was set; it decides whether the in option or the out
     * option is visible. It defaults to false, which shows the out option.
     */
    private boolean inMode;

    private Activity activity;

    private ConversationInfo conversationInfo;

    View containerView;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;

    private TextView inTextView;
    private TextView outTextView;
    private View divider;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        Intent intent = this.activity.getIntent();
        inMode = intent.getBooleanExtra("in", false);
        conversationInfo = intent.getParcelableExtra("conversationInfo");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied from a
        // container.
        View layout = inflater.inflate(R.layout.activity_move_to_folder, null);
        initViews(layout);
        return layout;
    }

    private void initViews(View view) {
        containerView = view.findViewById(R.id.rlContainer);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText("移动到");
        leftButton = (Button) view.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);

        rightButton = (Button) view.findViewById(R.id.btnRight);
        rightButton.setText("确定");
        rightButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        rightButton.setTextSize(16);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        inTextView = (TextView) view.findViewById(R.id.tv_in);
        outTextView = (TextView) view.findViewById(R.id.tv_out);
        divider = view.findViewById(R.id.viewline);
        // Only one option is shown, but the divider is shown in both modes.
        if (inMode) {
            inTextView.setVisibility(View.VISIBLE);
            outTextView.setVisibility(View.GONE);
        } else {
            inTextView.setVisibility(View.GONE);
            outTextView.setVisibility(View.VISIBLE);
        }
        divider.setVisibility(View.VISIBLE);
        containerView.setBackgroundColor(getResources().getColor(R.color.white));

        outTextView.setOnClickListener(this);
        inTextView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The caller receives no indication of which option was tapped beyond RESULT_OK; the data
        // it gets back is the intent this activity was started with.
        if (v.equals(leftButton)) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else if (v.equals(rightButton)) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        } else if (v.equals(outTextView)) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        } else if (v.equals(inTextView)) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        }
    }

}
