/*
 * Runs a two-step flow. On first creation it opens the contact picker in multi-choice mode; when
 * the picker returns, it joins the chosen uids and posts them with the class settings to the
 * add-members API on a background task. The task is held in a static field so that an activity
 * recreated after a configuration change can reattach: it either shows the progress dialog again
 * or, if the post already finished, receives the result at once. Once a post was made, onAdded is
 * the single exit.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.common.utils.HttpUtil;
import com.elnoren.core.BaseActivity;
import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactSelectActivity;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds members to a class (the "args" extra: "classId", "courseId", "memberType",
 * "needVerification", "title"): the persons are picked from the user's contacts, then sent to
 * the class; RESULT_OK when they were added.
 */
public class AddStudentActivity extends BaseActivity2 {

    /**
     * Request code for the contact picker; results with any other code are ignored.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * Static so it outlives the activity instance that started it; null when no post is under way
     * or once its result has been delivered.
     */
    private static AddTask running;

    private Bundle args;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getIntent().getBundleExtra("args");
        // A missing args bundle or course id ends the activity with no result set.
        if (args == null || TextUtils.isEmpty(args.getString("courseId"))) {
            finish();
            return;
        }
        // Only a fresh start opens the picker; after recreation the activity instead waits for the
        // picker's result or the running task.
        if (savedInstanceState == null) {
            Intent pick = new Intent(this, ContactSelectActivity.class);
            pick.putExtra("choiceModel", true);
            pick.putExtra("isShowTitle", true);
            pick.putExtra("title", args.getString("title"));
            startActivityForResult(BaseActivity.wrapFragment(this, pick), REQUEST_PICK);
        } else if (running != null) {
            running.host = this;
            // The post finished while no activity was attached, so its stored result is delivered
            // now.
            if (running.done) {
                running.deliver();
            } else {
                progress = ProgressDialog.show(this, null, "正在添加…", true, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled pick, a missing extra and an empty choice all end with RESULT_CANCELED
        // before anything is posted.
        ArrayList<ContactPersonInfo> persons = data == null ? null
                : data.<ContactPersonInfo>getParcelableArrayListExtra("selectedItems");
        if (resultCode != Activity.RESULT_OK || persons == null || persons.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Persons without a uid are skipped; for example, uids a, empty and b give "a,b". If every
        // chosen person lacks a uid, the post still goes out with an empty uids value.
        StringBuilder uids = new StringBuilder();
        for (ContactPersonInfo person : persons) {
            if (!TextUtils.isEmpty(person.getUid())) {
                if (uids.length() > 0) {
                    uids.append(',');
                }
                uids.append(person.getUid());
            }
        }
        Bundle form = new Bundle();
        form.putString("classid", args.getString("classId"));
        form.putString("courseid", args.getString("courseId"));
        form.putString("uids", uids.toString());
        // getInt and getBoolean default to 0 and false, so missing extras send membertype 0 and
        // needverify 0.
        form.putString("membertype", String.valueOf(args.getInt("memberType")));
        form.putString("needverify", args.getBoolean("needVerification") ? "1" : "0");
        progress = ProgressDialog.show(this, null, "正在添加…", true, false);
        // Replaces any previous task reference; the new task takes this activity as its host.
        running = new AddTask();
        running.execute(form);
    }

    @Override
    protected void onDestroy() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Detaches only when this instance is the host, so a recreated activity that already took
        // over the task keeps it. Otherwise the result waits in the task until a new instance
        // attaches.
        if (running != null && running.host == this) {
            running.host = null;
        }
        super.onDestroy();
    }

    /**
     * Dismisses the progress dialog, then shows the server message when there is one, or a generic
     * failure text when the add failed without one. It finishes with RESULT_OK only on success; a
     * success with no message shows no toast.
     */
    void onAdded(boolean ok, String message) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showText(this, message);
        } else if (!ok) {
            ToastUtils.showText(this, "添加失败");
        }
        setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    private final class AddTask extends AsyncTask<Bundle, Void, JSONObject> {
        /**
         * Defaults to the activity that created the task; onDestroy clears it and a recreated
         * activity sets it again when it reattaches.
         */
        AddStudentActivity host = AddStudentActivity.this;
        JSONObject result;
        boolean done;

        /**
         * Does nothing while detached, leaving running set so the next instance can pick up the
         * result. Once attached, it clears running before reporting, and a host that is already
         * finishing gets no report. Success needs status true in the response; a missing msg key
         * gives a null message.
         */
        void deliver() {
            if (host == null) {
                return;
            }
            running = null;
            if (host.isFinishing()) {
                return;
            }
            host.onAdded(result != null && result.optBoolean("status"),
                    result == null ? null : result.optString("msg", null));
        }

        @Override
        protected JSONObject doInBackground(Bundle... forms) {
            // forms[0] is the bundle built in onActivityResult. An empty body, or one that is not
            // JSON, yields null, which deliver reports as a failure.
            String body = HttpUtil.post(ApiUrls.getAddClazzMembersUrl(), forms[0]);
            try {
                return TextUtils.isEmpty(body) ? null : new JSONObject(body);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Stored before deliver so the result survives when no host is attached.
            result = json;
            done = true;
            deliver();
        }
    }
}
