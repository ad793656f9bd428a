package com.elnoren.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: what the launcher's start-up asks for, the newest version of
 * the app and the splash advertisements, from the store's "apks" and "ads" tables.
 */
final class StartupEndpoints {
    private StartupEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/other/apkInfo.jspx", StartupEndpoints::apkInfo);
        server.route("/apis/other/splashAds.jspx", StartupEndpoints::splashAds);
        server.route("/ad/*", StartupEndpoints::adImage);
    }

    /** ?apkid= : {"result":1,"msg":{"apkInfo":{apkid, version, versionCode, des, url}}}. */
    static Object apkInfo(Request request, Store store) {
        Map<String, Object> apk = store.find("apks", "apkid", request.param("apkid", ""));
        if (apk == null) {
            return Store.row("result", 0, "errorMsg", "没有找到该应用");
        }
        return Store.row("result", 1, "msg", Store.row("apkInfo", apk));
    }

    /** The ads not yet expired: {"result":1,"msg":"","data":{"ad":[{id, title, imgs, url, start, expire, duration}]}}. */
    static Object splashAds(Request request, Store store) {
        List<Map<String, Object>> ads = store.findAll("ads", null, null);
        long now = System.currentTimeMillis();
        for (int i = ads.size() - 1; i >= 0; i--) {
            if (((Number) ads.get(i).get("expire")).longValue() < now) {
                ads.remove(i);
            }
        }
        return Store.row("result", 1, "msg", "", "data", Store.row("ad", ads));
    }

    /** /ad/ID.png: the ad's image, a plain placeholder in one colour; /ad/ID.html: its page. */
    static Object adImage(Request request, Store store) throws Exception {
        Map<String, Object> ad = store.find("ads", "id", request.path.replaceAll("^/ad/|\\..*$", ""));
        if (ad != null && request.path.endsWith(".html")) {
            return "<!DOCTYPE html><html><body><h1>" + ad.get("title") + "</h1></body></html>";
        }
        if (ad == null || !request.path.endsWith(".png")) {
            request.status(404);
            return "";
        }
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        int[] green = new int[360 * 640];
        Arrays.fill(green, 0x2E7D32);
        image.setRGB(0, 0, 360, 640, green, 0, 360);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
