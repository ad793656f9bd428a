/*
 * Lists the privacy items with one checkbox each. onCreate loads them through PrivacyLoadTask for
 * the signed-in user, and showItems fills the parallel items and names lists and checks each row
 * whose status is 1. A tap sends the row's new state in a background request. An item's status
 * changes only after a successful save; otherwise the check is reset from the old status.
 */
package com.elnoren.mobile.main.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.Model.PersonalPrivacy;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's privacy items, each open to others or not; a tap switches one and saves
 * it, going back when the save fails.
 */
public class PersonalPrivacySetActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * items and names stay index-aligned: row i of the list view is items.get(i) and shows
     * names.get(i).
     */
    private final List<PersonalPrivacy> items = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    /**
     * Read once in onCreate; both the load and every save use its id.
     */
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_privacy);
        ((TextView) findViewById(io.vov.vitamio.R.id.tvTitle)).setText(R.string.personcenter_personalPrivacy);
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_privacy);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        user = LoginManager.getInstance(this).getUserInfo();
        PrivacyLoadTask task = new PrivacyLoadTask(this);
        task.setOnResultListener(new PrivacyLoadTask.OnResultListener() {
            @Override
            public void onResult(List<PersonalPrivacy> privacyList) {
                showItems(privacyList);
            }
        });
        // The third argument of the privacy URL is passed as an empty string.
        task.execute(UrlBuilder.getPrivacyUrl(user.getId(), user.getPuid(), ""));
    }

    /**
     * Replaces every row, so an empty result (PrivacyLoadTask's failure case) leaves no rows. The
     * checks are set after notifyDataSetChanged so they match the new rows: status 1 is checked,
     * any other value unchecked.
     */
    final void showItems(List<PersonalPrivacy> privacyList) {
        items.clear();
        items.addAll(privacyList);
        names.clear();
        for (PersonalPrivacy item : items) {
            names.add(item.getName());
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, items.get(i).getStatus() == 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final PersonalPrivacy item = items.get(position);
        // In multiple-choice mode the ListView has already toggled this row before the click
        // reaches here, so isItemChecked gives the requested state: checked sends 1, unchecked
        // sends 0.
        final int status = listView.isItemChecked(position) ? 1 : 0;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                String body = HttpRequestUtils.get(UrlBuilder.setPrivacyUrl(user.getId(), item.getCode(), status));
                try {
                    // The save counts only when the body parses as JSON with result 1; a null
                    // body, bad JSON or any other result counts as a failure.
                    return body != null && new JSONObject(body).optInt("result") == 1;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                // item's status holds the last saved value. On failure the check goes back to it:
                // a row saved as 1 that the user unchecked is checked again, and a toast reports
                // the failure.
                if (saved) {
                    item.setStatus(status);
                } else {
                    listView.setItemChecked(position, item.getStatus() == 1);
                    ToastUtils.showText(PersonalPrivacySetActivity.this, getString(R.string.privacy_save_failed));
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
