/*
 * Background job that fetches the resource configuration from the server, stores it through
 * ResourceManager.applyResult and posts the result code to the manager's handler in a
 * ResultDeliveryTask. refreshResources starts it with the mcode saved for the user.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpRequestUtils;

class RemoteRefreshTask implements Runnable{

	final ResourceManager manager;
	final Context context;
	final String mcode;
	final UserInfo user;
	
	RemoteRefreshTask(ResourceManager manager, Context context, String mcode, UserInfo user) {
		this.manager = manager;
		this.context = context;
		this.mcode = mcode;
		this.user = user;
	}

	@Override
	public void run() {
		boolean isLogin = LoginManager.getInstance(context).isLogin();
		// A logged-in user gets the plain resource URL without SSO signing; otherwise the saved
		// mcode goes into the URL and the request is signed.
		String url = (isLogin? ApiUrls.getResourceUrl() : ApiUrls.getResourceUrlWithMcode(mcode));
		boolean ssoSign = !isLogin;
		Object object = null;
		try {
			object = HttpRequestUtils.requestObject(url, ssoSign, new ResultParseCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		
		ResourceResult result = null;
		// An exception or a value of any other type becomes null, which applyResult turns into
		// code 0.
		if(object != null && ResourceResult.class.isInstance(object)){
			result = (ResourceResult) object;
		}else{
			result = null;
		}
		
		int resultCode = manager.applyResult(context, result, user);
		manager.handler.post(new ResultDeliveryTask(this, resultCode));
	}
}
