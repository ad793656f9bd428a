/*
 * Bridge handler for CLIENT_OPEN_TOPIC that reads group name, board id and topic id from a JSON
 * message and opens that topic through the session.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.app.Activity;
import android.webkit.WebView;

import com.elnoren.fanya.aphone.AphoneSession;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

public class TopicOpenHandler extends BaseJsHandler{
	private Activity activity2;
	
	public TopicOpenHandler(Activity activity, WebView webView) {
		super(activity, webView);
		actionName = "CLIENT_OPEN_TOPIC";
		this.activity2 = activity;
	}

	@Override
	public void handle(String msg) {
		if(!StringUtils.isEmpty(msg)){
			try{
				JSONObject jsonObj = new JSONObject(msg);
				// GroupId supplies the name and Groupbbsid the id; optString gives "" and optInt
				// gives 0 for missing keys.
				String bbsName = jsonObj.optString("GroupId");
				String bbsId = jsonObj.optString("Groupbbsid");
				int topicId = jsonObj.optInt("TopicId");
				AphoneSession.getInstance().openTopic(activity2, bbsId, bbsName, topicId);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
