/*
 * Lets the user create a mission group in a course: the user types a name and taps the right title
 * button to post it. submitCreate builds a multipart body with the course id, the trimmed name
 * and, when known, the user's puid, then starts a DataLoader under REQUEST_CODE_CREATE. The loader
 * reports to onCompleteInBackground, which parses the raw JSON and stores a status, a message and
 * a MissionGroup in the Result. handleResult relies on those values: on status 1 it returns the
 * group to the caller as the "data" extra with RESULT_OK, and otherwise it shows the message in a
 * toast.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 描述：新建任务项目组
 */
public class CreateMissonGroupActivity extends BaseActivity2 implements View.OnClickListener,
        DataLoader.OnCompleteListener {
    /**
     * Loader id; onCompleteInBackground matches it to know which response to parse.
     */
    private static final int REQUEST_CODE_CREATE = 0xFFE9;

    private EditText nameEdit;

    private Course course;

    private UserInfo userInfo;

    private Button leftButton;
    private Button rightButton;
    private ImageView deleteIcon;
    private View loadingView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_misson_group);

        // course stays null if the intent has no extras, and submitCreate reads course.id, so
        // callers must pass "course".
        Bundle args  = getIntent().getExtras();
        if(args!=null){
            course = args.getParcelable("course");
        }
        userInfo = LoginManager.getInstance(this).getCurrentUser();

        initViews();
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.et_name);

        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);

        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(this);

        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText("新建分组");

        loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);

        rightButton.setVisibility(View.VISIBLE);

        nameEdit.addTextChangedListener(new NameTextWatcher());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == com.fanzhou.core.R.id.btnLeft) {
            finish();
        } else if (id == com.fanzhou.core.R.id.btnRight) {
            submitCreate();
            hideKeyboard();
        } else if (id == R.id.iv_delete) {
            nameEdit.setText("");
        }
    }

    private void submitCreate() {
        // initLoader reuses an existing loader with the same id, so the earlier one is destroyed
        // first to make it build a new loader with the new params.
        getSupportLoaderManager().destroyLoader(REQUEST_CODE_CREATE);

        Bundle args = new Bundle();

        MultipartEntity params = new MultipartEntity();
        try {
            params.addPart("courseId", new StringBody(course.id, Charset.forName("UTF-8")));
            params.addPart("name", new StringBody(nameEdit.getText().toString().trim(), Charset.forName
                    ("UTF-8")));

            // uid is sent only when a user is logged in with a non-empty puid.
            if (userInfo != null && !StringUtils.isEmpty(userInfo.getPuid())) {
                params.addPart("uid", new StringBody(userInfo.getPuid(), Charset.forName("UTF-8")));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String apiUrl = String.format(ApiUrls.getCreateMissionGroupUrl());
        args.putString("apiUrl", apiUrl);
        getSupportLoaderManager().initLoader(REQUEST_CODE_CREATE, args, new
                MissionGroupLoaderCallbacks(params));

        // The loading view stays shown until finishLoading hides it.
        loadingView.setVisibility(View.VISIBLE);
    }


    private class MissionGroupLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        private MultipartEntity params;

        public MissionGroupLoaderCallbacks(MultipartEntity params) {

            this.params = params;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {

            DataLoader missionGroupLoader = new DataLoader(CreateMissonGroupActivity.this, args, params);
            missionGroupLoader.setOnCompleteListener(CreateMissonGroupActivity.this);

            return missionGroupLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            finishLoading(loader, data);
        }

        public void finishLoading(Loader<Result> loader, Result result) {
            loadingView.setVisibility(View.GONE);

            // Destroying the finished loader stops it from delivering the same result again and
            // lets the next submit start fresh.
            getSupportLoaderManager().destroyLoader(loader.getId());

            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    class NameTextWatcher implements TextWatcher {

        public NameTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRightButton();
        }
    }

    /**
     * The right button stays visible either way; the text length only switches its color, blue
     * with text and grey when empty.
     */
    private void updateRightButton() {
        rightButton.setText(R.string.oprate_ok);
        if (nameEdit.getText().length() > 0) {
            rightButton.setTextColor(Color.parseColor("#0099FF"));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setTextColor(Color.parseColor("#999999"));
            rightButton.setVisibility(View.VISIBLE);
        }
    }


    private void handleResult(Loader<Result> loader, Result result) {

        // Status and message come from onCompleteInBackground; any status other than 1 shows the
        // message as a toast.
        int status = result.getStatus();
        if (status == 1) {
            Intent intent = new Intent();
            // getData holds the MissionGroup built in onCompleteInBackground, which the caller
            // receives as the "data" extra.
            MissionGroup missionGroup = (MissionGroup) result.getData();
            intent.putExtra("data", missionGroup);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showText(this,result.getMessage());
        }
    }


    @Override
    public void onCompleteInBackground(int id, Result result) {
        switch (id) {
            case REQUEST_CODE_CREATE: {
                try {
                    // Fields are read with opt* methods, so a missing key gives 0 or an empty
                    // string rather than an exception.
                    JSONObject jsonObject = new JSONObject(result.getRawData());
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        MissionGroup missionGroup = new MissionGroup();
                        String messages = jsonObject.optString("messages");
                        String name = jsonObject.optString("name");
                        // The response's "id" field is what setId stores as the new group's id.
                        String courseId = jsonObject.optString("id");

                        missionGroup.setName(name);
                        missionGroup.setId(courseId);

                        result.setStatus(status);
                        result.setMessage(messages);
                        result.setData(missionGroup);
                    } else {
                        String messages = jsonObject.optString("messages");
                        result.setStatus(status);
                        result.setMessage(messages);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }
}
