/*
 * Checks an invitation code in the background. start runs a CheckTask, which builds the GET URL
 * from the signed-in uid, the URL-encoded params and unitCount, fetches it with HttpRequestUtils
 * and parses it with Gson. A missing body, unparsable JSON or a null parse all become one
 * synthetic failure with result 0, so an unreadable answer still reaches the callback as a
 * failure. setUnitCount and setCallback must come before start, because the task reads them while
 * it runs.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.UrlConstants;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgNew;
import com.fanzhou.util.HttpRequestUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Checks an invitation code for the signed-in account and hands the answer, a
 * TMsgNew&lt;ValidInvitationCodeResult&gt;, to the callback's onPostExecute.
 * <p>
 * Request: GET /apis/user/validInviteCode.jspx?uid=&inviteCode=&fid=&accountType=&unitCount=
 * (fid -1: the code's own unit). Answer: {"result":1,"msgOk":...} the code is set; 2 the unit is
 * chosen; 3 sign in again; 4 complete "field" first ("msg":{des, field, invitecode}); 0 with
 * "errorCode" -2 the code is another unit's ("msg":{newfid, newdxfid, newfname, loginid}), -3, -4
 * or other, and "errorMsg".
 */
public class InviteCodeTask {

    static final String VALID_INVITE_CODE_URL = "http://" + UrlConstants.API_HOST
            + "/apis/user/validInviteCode.jspx?uid=%s&inviteCode=%s&fid=%s&accountType=%s&unitCount=%d";

    private final Context context;
    private TaskCallback callback;
    private int unitCount;

    public InviteCodeTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }

    /** Checks {code, fid, accountType}. */
    public void start(String[] params) {
        new CheckTask().execute(params);
    }

    /** Checks {code} for its own unit. */
    public void validate(String[] params) {
        // Only the code is kept; fid -1 and accountType 0 are the same defaults buildUrl uses for
        // short arrays.
        start(new String[] { params[0], "-1", "0" });
    }

    private String buildUrl(String[] params) {
        String uid = LoginManager.getInstance(context).getUserId();
        // Example: {"AB 12"} with unitCount 2 gives
        // inviteCode=AB+12&fid=-1&accountType=0&unitCount=2.
        return String.format(VALID_INVITE_CODE_URL, encode(uid), encode(params[0]),
                encode(params.length > 1 ? params[1] : "-1"), encode(params.length > 2 ? params[2] : "0"), unitCount);
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty parameter rather than the text "null".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private class CheckTask extends AsyncTask<String, Void, TMsgNew<ValidInvitationCodeResult>> {

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onPreExecute();
            }
        }

        @Override
        protected TMsgNew<ValidInvitationCodeResult> doInBackground(String... params) {
            // Runs on the worker thread and reads unitCount and the uid at the moment of the
            // request.
            String json = HttpRequestUtils.get(buildUrl(params));
            if (json != null) {
                try {
                    TMsgNew<ValidInvitationCodeResult> msg = new Gson().fromJson(json,
                            new TypeToken<TMsgNew<ValidInvitationCodeResult>>() {
                            }.getType());
                    if (msg != null) {
                        return msg;
                    }
                } catch (JsonSyntaxException e) {
                    // read as a failed check below
                }
            }
            // The fixed failure JSON goes through the same Gson type, so callers handle network
            // failures and server refusals the same way, through result 0 and errorMsg.
            return new Gson().fromJson("{\"result\":0,\"errorMsg\":\"网络连接失败，请稍后重试\"}",
                    new TypeToken<TMsgNew<ValidInvitationCodeResult>>() {
                    }.getType());
        }

        @Override
        protected void onPostExecute(TMsgNew<ValidInvitationCodeResult> result) {
            if (callback != null) {
                callback.onPostExecute(result);
            }
        }
    }
}
