/*
 * Edits a group's name. The group comes from the "group" parcelable argument, and its name fills
 * an edit box capped at MAX_NAME_LENGTH chars. Save sends the trimmed new name to the rename url
 * through a loader. On success the group cache is invalidated, the group is renamed in place and
 * returned with RESULT_OK under "data", and the activity finishes. Cancel, or saving an unchanged
 * name, finishes without a request. onAttach must run before the views are built, because they use
 * the activity, loader manager and input method manager it sets.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextUtil;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 小组名称编辑页面
 */
public class GroupNameEditFragment extends BaseFragment2
        implements View.OnClickListener {

    /**
     * Null when no arguments or no "group" parcelable were passed; save then only shows a toast.
     */
    private Group group;
    private Bundle arguments;
    private TextView titleView;
    private EditText nameEdit;
    private Button cancelButton;
    private Button saveButton;
    private View progressView;
    private Activity activity;
    /**
     * Counted in Java chars, so a character outside the basic plane counts as two.
     */
    private int MAX_NAME_LENGTH = 16;
    private InputMethodManager inputMethodManager;
    private LoaderManager loaderManager;
    private static final int LOADER_ID_UPDATE_NAME = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_edite, container, false);
        arguments = getArguments();
        if (null != arguments) {
            group = (Group) arguments.getParcelable("group");
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        inputMethodManager = (InputMethodManager) this.activity
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText("小组名称");

        nameEdit = (EditText) rootView.findViewById(R.id.editGroupName);
        if (null != group) {
            nameEdit.setText(group.getName());
            // Puts the cursor after the existing name.
            nameEdit.setSelection(nameEdit.getText().length());
        }
        clearButton = (ImageView) rootView.findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(this);
        cancelButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        cancelButton.setText("取消");
        cancelButton.setTextSize(16);
        cancelButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
        // Removes any icons from the left button so only its text remains.
        cancelButton.setCompoundDrawables(null, null, null, null);
        cancelButton.setOnClickListener(this);
        saveButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.user_change_btn));
        saveButton.setTextSize(16);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        progressView = rootView.findViewById(io.vov.vitamio.R.id.pbWait);
        // Hidden until a rename request starts.
        progressView.setVisibility(View.GONE);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the edit box rather than s. Over the limit, the text is cut to the first
                // MAX_NAME_LENGTH chars, a toast is shown and the cursor moves to the end, so
                // pasting 20 chars leaves the first 16. The setText call fires this listener
                // again, but the text then has exactly 16 chars, so it stops there.
                String content = nameEdit.getText().toString();
                if (!"".equals(content) && content.length() > MAX_NAME_LENGTH) {
                    content = content.substring(0, MAX_NAME_LENGTH);
                    ToastUtils.showToast(activity, "小组名称不能超过" + MAX_NAME_LENGTH + "个字");
                    nameEdit.setText(content);
                    nameEdit.setSelection(content.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel hides the keyboard and finishes the activity without setting a result.
        if (v.equals(cancelButton)) {
            hideKeyboard();
            activity.finish();
        } else if (v.equals(saveButton)) {
            if (null == group) {
                ToastUtils.showToast(activity, "获取小组信息失败");
                return;
            }
            saveName();
        } else if(v.equals(clearButton)) {
            // Clearing only empties the box; nothing is saved.
            nameEdit.setText("");
        }
    }

    ImageView clearButton;
    /**
     * Set by saveName so the result callback can copy the name into the group once the server
     * accepts it.
     */
    String newName;

    private void saveName() {
        // The name is trimmed, so "  abc " is compared and sent as "abc".
        newName = nameEdit.getText().toString().trim();
        // An unchanged name finishes the page without a request or a result.
        if (newName.equals(group.getName())) {
            hideKeyboard();
            activity.finish();
            return;
        }
        // A blank name is rejected with a toast, and the page stays open.
        boolean isEmpty = TextUtil.isBlank(newName);
        if (isEmpty) {
            ToastUtils.showToast(activity, "小组名不能为空");
            return;
        }
        hideKeyboard();
        updateGroupName(newName);
    }

    /**
     * 关闭输入键盘
     */
    public void hideKeyboard() {
        // Passing 0 as the flags hides the keyboard however it was shown.
        inputMethodManager.hideSoftInputFromWindow(
                nameEdit.getWindowToken(), 0);
    }

    private void updateGroupName(String name) {
        // Destroying first makes initLoader build a new loader for this request instead of reusing
        // a finished one.
        loaderManager.destroyLoader(LOADER_ID_UPDATE_NAME);
        progressView.setVisibility(View.VISIBLE);
        Bundle params = new Bundle();
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // The group id, the new name and the user id go into the rename url built by UrlBuilder.
        list.add(new BasicNameValuePair("id", group.getId()));
        list.add(new BasicNameValuePair("name", name));
        list.add(new BasicNameValuePair("uid", UrlBuilder
                .getUserId(activity)));
        String url = UrlBuilder.getRenameGroupUrl(list);
        params.putString("url", url);
        loaderManager.initLoader(LOADER_ID_UPDATE_NAME, params,
                new UpdateNameCallback());
    }

    private class UpdateNameCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ID_UPDATE_NAME) {
                return new DepDataLoader<String>(
                        activity, args,
                        String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader,
                                   TData<String> data) {
            onUpdateResult(loader, data);
        }

        public void onUpdateResult(Loader<TData<String>> loader,
                                   TData<String> data) {
            // The loader is destroyed and the spinner hidden before the result is checked, for
            // success and failure alike.
            loaderManager.destroyLoader(LOADER_ID_UPDATE_NAME);
            progressView.setVisibility(View.GONE);
            int result = data.getResult();
            if (result == 1) {
				// Success, a result of 1, invalidates the shared group cache and shows the
				// server's message.
				GroupCache.getInstance().invalidate();
				ToastUtils.showToast(activity, data.getMsg());

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The group from the arguments is renamed in place and sent back under key "group"
                // in a bundle stored as "data", with RESULT_OK.
                group.setName(newName);
                bundle.putParcelable("group", group);
                intent.putExtra("data", bundle);
                activity.setResult(activity.RESULT_OK, intent);
                activity.finish();
            } else {
                // On failure the server's message is shown, or a fixed apology when it is empty;
                // the page stays open so the user can retry.
                String msg = data.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "抱歉，小组名称修改失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

}
