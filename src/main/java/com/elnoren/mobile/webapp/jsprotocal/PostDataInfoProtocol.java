/*
 * Lets a page hand a chosen contact back to whoever started the hosting activity. For type 1 it
 * maps the data object onto ContactPersonInfo via JsonHelper. It then sets that contact as the
 * RESULT_OK result, under personal inside a data bundle, and finishes the activity.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtil;

import org.json.JSONObject;

public class PostDataInfoProtocol extends JsProtocolBase {
    private Activity activity;

    public PostDataInfoProtocol(Activity activity, WebClient client) {
        super(activity, client);
        clientName = "CLIENT_POST_DATAINFO";
        this.activity = activity;
    }

    public void execute(String data) {
        if (!StringUtil.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int type = json.optInt("type");
                // Any other type, a missing data object or a null conversion leaves the activity
                // open with no result set; exceptions are only logged.
                if (type == 1) {
                    JSONObject dataJsonObj = json.optJSONObject("data");
                    if (null != dataJsonObj) {
                        String dataStr = dataJsonObj.toString();
                        ContactPersonInfo personInfo = JsonHelper.getInstance().fromJson(dataStr,
                                ContactPersonInfo.class);
                        if (personInfo != null) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("personal", personInfo);
                            intent.putExtra("data", bundle);
                            // The result must be set before finish so that it is delivered to the
                            // caller.
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
