/*
 * Handles the page's CLIENT_CHANGE_CODE request. Depending on needInput, it either opens the
 * invitation code screen or checks the given code on the server through InviteCodeTask.
 * InviteCodeCheckTask receives the reply and calls back into the start methods here, each of which
 * launches a screen with its own request code (884, 885, 886 or 889). Only 889 is handled in
 * onActivityResult. That path and a server result of 2 both end in onCodeVerified, which posts
 * InviteCodeSuccessEvent and finishes the activity unless it is MainTabActivity.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.InviteCodeTask;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.login.ui.AutoLoginActivity;
import com.elnoren.mobile.login.ui.CompleteValueActivity;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;
import com.elnoren.mobile.main.Model.InviteCodeSuccessEvent;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeHandler extends JsProtocolBase{
	/**
	 * Same Activity as the one given to the base class. It hides the inherited field in this class
	 * and is the one InviteCodeCheckTask reads.
	 */
	Activity activity;
	public InviteCodeHandler(Activity context, WebClient jsProxy) {
		super(context, jsProxy);
		protocolName = "CLIENT_CHANGE_CODE";
		activity = context;
	}
	
	@Override
	public void onJsRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			String invitationCode = json.optString("incode");
			// optInt and optString return 0 and an empty string for missing keys. So a request
			// without needInput opens the code screen, and one needing input but lacking incode
			// only shows a toast.
			int accountType = json.optInt("type");
			//0不需要输入 1需要输入
			int type = json.optInt("needInput");
			if(type == 0){//不需要输入
				startInvitationCodeActivity();
			}else{//需要输入
				if(invitationCode != null && !StringUtil.isEmpty(invitationCode)){
					checkInviteCode(invitationCode,accountType);
				}else{
					ToastUtil.show(activity, "邀请码为空");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void checkInviteCode(String invitationCode,int type){
		InviteCodeTask task = new InviteCodeTask(activity);
		task.setCallback(new InviteCodeCheckTask(this, invitationCode));
		// The middle argument is always -1, and the account type is passed as a string.
		task.start(new String[] { invitationCode,String.valueOf(-1),String.valueOf(type)});
	}
	
	
	public void onCodeVerified(){
		EventBus.getDefault().post(new InviteCodeSuccessEvent());
		finishActivity();
	}
	
	private void finishActivity() {
		// A MainTabActivity host stays open; any other host is finished after the event is posted.
		if (!(activity instanceof MainTabActivity)) {
			activity.finish();
		}
	}
	
	final UserInfo getUserInfo() {
		return LoginManager.getInstance(activity).getUserInfo();
	}
	
	void startValidInvitationActivity(UnitInfo unit, int accountId,String invitationCode) {
		Intent intent = new Intent(activity, ValidInvitationCodeActivity.class);
		intent.putExtra("accountType", accountId);
		intent.putExtra("unitInfo", unit);
		intent.putExtra("inviteCode", invitationCode);
		activity.startActivityForResult(intent, 886);
	}
	
	void startCompleteValueActivity(ValidInvitationCodeResult result) {
		// A null result launches nothing, and an empty description falls back to a default prompt.
		if (result != null) {
			String des = result.getDes();
			if (StringUtil.isEmpty(des)) {
				des = "请完善信息";
			}
			String field = result.getField();
			Intent intent = new Intent(activity, CompleteValueActivity.class);
			intent.putExtra("title", des);
			intent.putExtra("hint", field);
			intent.putExtra("inviteCode", result.getInvitecode());
			intent.putExtra("accountType", 0);
			activity.startActivityForResult(intent, 885);
		}
	}
	
	final void startAutoLogin() {
		Intent autologin = new Intent(activity, AutoLoginActivity.class);
		autologin.putExtra("accountType", 0);
		// The login URL is built from the stored user's name and password.
		autologin.putExtra("loginUrl", UrlBuilder.buildLoginUrl(getUserInfo().getName(), getUserInfo().getPassword(), 1));
		autologin.putExtra("loadingMsg", activity.getString(R.string.logining));
		activity.startActivityForResult(autologin, 884);
	}
	
	public void startInvitationCodeActivity(){
		Intent intent = new Intent(activity,InvitationCodeActivity.class);
		intent.putExtra("fromWhere","home_update");
		activity.startActivityForResult(intent, 889);
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the invitation code screen counts as verification; results
		// for 884 to 886 are not handled here.
		if(requestCode == 889 && resultCode == Activity.RESULT_OK){
			onCodeVerified();
		}
	}
	
	
	
}
