package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's CLIENT_DEVICE_ID request with a hashed device identifier in a JSON object
 * under "uuid".
 */
public class DeviceUuidProtocol extends JsProtocolBase {

    private Activity activity;

    public DeviceUuidProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
        clientKey = "CLIENT_DEVICE_ID";
    }

    @Override
    public void handleRequest(String params) {
        sendDeviceUuid();
    }

    @Override
    public boolean matchesRequest(String request) {
        return StringUtils.isEqual(clientKey, request);
    }

    /**
     * The reply always carries a "uuid" key. If building the JSON fails, the reply still goes out
     * as "{}".
     */
    private void sendDeviceUuid() {
        String deviceUuid = computeUuid();
        JSONObject json = new JSONObject();
        try {
            if (deviceUuid != null) {
                json.put("uuid", deviceUuid);
            } else {
                json.put("uuid", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendReply(getReplyTarget(), json.toString());
    }

    /**
     * Prefers the Wi-Fi MAC, then the IMEI, then the ANDROID_ID, then "". Only the String hashCode
     * of the chosen value is returned, so the result is a signed decimal int, never the raw
     * identifier.
     */
    private String computeUuid() {
        String deviceId = readMacAddress();
        // an all-zero MAC address, or the fixed one that Android 6 and later give every app, is
        // treated as missing
        if (!StringUtils.isEmpty(deviceId) && Pattern.compile("[0:]+").matcher(deviceId).matches()
                || "02:00:00:00:00:00".equals(deviceId)) {
            deviceId = null;
        }
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = readImei();
            if (deviceId == null || deviceId.length() <= 0) {
                deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (deviceId == null) {
                deviceId = "";
            }
        }
        // An empty identifier hashes to "0". Every device with no MAC, IMEI or ANDROID_ID therefore
        // reports the same uuid.
        deviceId = deviceId.hashCode() + "";
        return deviceId;
    }

    private String readMacAddress() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo == null ? "" : wifiInfo.getMacAddress();
    }

    private String readImei() {
        // No null check on the manager here, unlike the Wi-Fi path.
        TelephonyManager telephoneManager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
        try {
            return telephoneManager.getDeviceId();
        } catch (SecurityException e) {
            // Android 10 and later, or no phone state permission: the IMEI is not the app's to read.
            return null;
        }
    }
}
