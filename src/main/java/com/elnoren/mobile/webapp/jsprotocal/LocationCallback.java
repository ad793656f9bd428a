/*
 * Turns Locator results into JSON replies for LocationProtocol. A received location becomes result
 * 1 with latitude and longitude. A null location or a failure becomes result 0 with an error
 * message. Either reply is posted to the protocol's handler and sent on that handler's thread.
 * Only the failure callback stops the locator.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.baidu.location.BDLocation;
import com.elnoren.mobile.sign.location.Locator;

import org.json.JSONObject;

class LocationCallback implements Locator.LocationListener {
    final LocationProtocol owner;
    final Locator locator;

    LocationCallback(LocationProtocol owner, Locator locator) {
        this.owner = owner;
        this.locator = locator;
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        try {
            JSONObject json = new JSONObject();
            if (bdLocation != null) {
                final double latitude = bdLocation.getLatitude();
                final double longitude = bdLocation.getLongitude();
                json.put("result", 1);
                json.put("latitude", latitude);
                json.put("longitude", longitude);
            } else {
                json.put("result", 0);
                json.put("errMsg", "无法获取到位置信息");
            }

            // Posting rather than replying directly runs sendReply on the handler's looper thread
            // instead of the thread that delivered the location.
            owner.handler.post(new LocationSuccessReply(this, json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationFailed(BDLocation bdLocation) {

        try {
            JSONObject json = new JSONObject();
            json.put("result", 0);
            json.put("errMsg", "无法获取到位置信息");
            owner.handler.post(new LocationFailureReply(this, json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so the locator is stopped after a failure callback even if building or
        // posting the reply threw.
        locator.stop();
    }

}
