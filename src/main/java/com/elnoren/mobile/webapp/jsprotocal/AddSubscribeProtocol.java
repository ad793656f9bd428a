/*
 * Parses the app JSON with JsonHelper, stamps it with the current user's id and unit, and stores
 * it through the AppInfoDao of the app's catalogue. Status stays 0 on a parse failure, when no
 * user is signed in, or when the insert fails; a reply is always sent.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.db.AppInfoDao;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.ui.WebClient;

/**
 * 订阅: the app the page shows (app JSON: aid, appid, cataid, name, url, ...) is added to the
 * signed-in user's subscriptions of its catalogue; the page hears {"status": 1} when it is
 * subscribed (also when it already was), 0 otherwise.
 */
public class AddSubscribeProtocol extends JsProtocolBase {

    public AddSubscribeProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_ADD_SUBSCRIBE";
    }

    @Override
    public void execute(String data) {
        int status = 0;
        try {
            AppInfo app = JsonHelper.getInstance().fromJson(data, AppInfo.class);
            UserInfo user = LoginManager.getInstance(activity).getCurrentUser();
            if (app != null && user != null) {
                app.setOwner(user.getId());
                app.setUnitId(user.getUnitId());
                AppInfoDao dao = AppInfoDao.getInstance(activity, app.getCataId());
                // || short-circuits, so an app already stored for this user and unit gives 1
                // without calling insert again.
                status = dao.exists(app.getAid(), user.getId(), user.getUnitId()) || dao.insert(app) ? 1 : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        replyToBridge("{\"status\":" + status + "}");
    }
}
