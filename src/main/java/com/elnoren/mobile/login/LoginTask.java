/*
 * Runs one sign-in off the main thread: onPreExecute announces the start, doInBackground builds
 * the request with buildUrl, reads the answer and, on success, hands the user, unit and bound
 * accounts to LoginManager, and onPostExecute reports the outcome. errorInfo carries a failure
 * from the background step to onPostExecute, and every path that returns false sets it first. On
 * success the listeners read the user and unit back from LoginManager, so signIn must store them
 * before the task ends.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpRequestUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Signs in through the login API and, on success, makes the account the signed-in one
 * (LoginManager). Its listener, and the listeners registered with LoginManager, hear the start
 * (on the main thread before the request), then the success or the failure.
 * <p>
 * Request: GET UrlConstants.LOGIN_URL (/apis/user/userLogin.jspx?areaid=&schoolid=&userType=0
 * &username=&password=), with &uid= for a saved login, &code= for a check code, and
 * &thirdType=&openid=&accessToken= for a third-party sign-in; or the loginUrl given whole.
 * Answer: {"result":1,"msg":{user: id, puid, name, realName, ..., unitId, schoolName, dxfid,
 * boundAccounts:[{type, openId}]}} or {"result":0,"errorMsg":..., "errorCode":..., "url":...,
 * "useClientTool":...}.
 */
public class LoginTask extends AsyncTask<LoginParams, Void, Boolean> {

    private final Context context;
    private AccountListener listener;
    private LoginErrorInfo errorInfo;

    public LoginTask(Context context) {
        // Only the application context is kept, so a running request holds no Activity.
        this.context = context.getApplicationContext();
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onLoginStart();
        }
        LoginManager.getInstance(context).notifyLoginStart();
    }

    @Override
    protected Boolean doInBackground(LoginParams... params) {
        LoginParams loginParams = params[0];
        String response = HttpRequestUtils.get(buildUrl(loginParams));
        // A null answer is taken as no connection and reported with CODE_NETWORK.
        if (response == null) {
            errorInfo = new LoginErrorInfo();
            errorInfo.setErrorCode(LoginErrorInfo.CODE_NETWORK);
            errorInfo.setErrorMsg("网络连接失败，请稍后重试");
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            // A result other than 1, or a missing msg object, is a refusal; the server's
            // errorCode, url and useClientTool are passed on, and errorMsg falls back to a fixed
            // text when absent.
            if (json.optInt("result") != 1 || json.optJSONObject("msg") == null) {
                errorInfo = new LoginErrorInfo();
                errorInfo.setErrorCode(json.optString("errorCode", null));
                errorInfo.setErrorMsg(json.optString("errorMsg", "登录失败"));
                errorInfo.setUrl(json.optString("url", null));
                errorInfo.setUseClientTool(json.optInt("useClientTool"));
                return false;
            }
            signIn(loginParams, json.getJSONObject("msg"));
            return true;
        } catch (JSONException e) {
            // JSON that does not parse, and Gson failing on msg inside signIn, both end as the
            // same unreadable-answer failure.
            return failedToRead();
        } catch (JsonSyntaxException e) {
            return failedToRead();
        }
    }

    private Boolean failedToRead() {
        errorInfo = new LoginErrorInfo();
        errorInfo.setErrorCode(LoginErrorInfo.CODE_NETWORK);
        errorInfo.setErrorMsg("登录失败，服务器的回答无法读取");
        return false;
    }

    private void signIn(LoginParams params, JSONObject msg) throws JSONException {
        Gson gson = new Gson();
        UserInfo user = gson.fromJson(msg.toString(), UserInfo.class);
        UserInfo current = LoginManager.getInstance(context).getUserInfo();
        // The password given wins over anything in the answer; with none given, the one already
        // held is reused only when the account name matches, so one account is never stored with
        // another's password.
        if (params.getPassword() != null) {
            user.setPassword(params.getPassword());
        } else if (user.getName() != null && user.getName().equals(current.getName())) {
            user.setPassword(current.getPassword());
        }
        UnitInfo unit = new UnitInfo();
        unit.setId(user.getUnitId());
        unit.setName(msg.optString("schoolName", ""));
        unit.setDxfid(msg.optString("dxfid", ""));
        // Stays an empty list when the answer has no boundAccounts, so LoginManager never gets
        // null here.
        List<BoundAccount> bound = new ArrayList<BoundAccount>();
        JSONArray boundJson = msg.optJSONArray("boundAccounts");
        if (boundJson != null) {
            bound = gson.fromJson(boundJson.toString(), new TypeToken<List<BoundAccount>>() {
            }.getType());
        }
        LoginManager.getInstance(context).onLoginSucceeded(user, unit, bound);
    }

    /** The login request of the params: their loginUrl, else the login API with them. */
    public static String buildUrl(LoginParams params) {
        // A whole loginUrl skips every other field, uid and check code included.
        if (params.getLoginUrl() != null) {
            return params.getLoginUrl();
        }
        StringBuilder url = new StringBuilder(UrlConstants.buildLoginUrl(params.getAreaId(), params.getUnitId(),
                encode(params.getUsername()), encode(params.getPassword())));
        // Extras follow the base query in a fixed order: for uid 5, code "12 3" and thirdType 3
        // the tail is &uid=5&code=12+3&thirdType=3&openid=...&accessToken=...
        if (params.getUid() > 0) {
            url.append("&uid=").append(params.getUid());
        }
        if (params.getCheckCode() != null) {
            url.append("&code=").append(encode(params.getCheckCode()));
        }
        if (params.getThirdType() > 0) {
            url.append("&thirdType=").append(params.getThirdType())
                    .append("&openid=").append(encode(params.getOpenId()))
                    .append("&accessToken=").append(encode(params.getAccessToken()));
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty parameter value; URLEncoder turns spaces into + and escapes &,
            // = and non-ASCII text.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        LoginManager manager = LoginManager.getInstance(context);
        // The task's own listener hears first, then LoginManager's registered listeners, in both
        // outcomes.
        if (success) {
            if (listener != null) {
                listener.onLoginSuccess(manager.getUnitInfo(), manager.getUserInfo());
            }
            manager.notifyLoginSuccess();
        } else {
            if (listener != null) {
                listener.onLoginFailed(errorInfo);
            }
            manager.notifyLoginFailed(errorInfo);
        }
    }
}
