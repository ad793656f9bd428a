package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's backend: the wallet ("purses": uid, balance in fen) and the signing of a
 * payment (common/signature). An order's params are JSON holding its "money" in fen. The wallet
 * (type 3) pays at once from the balance; Alipay (2) and WeChat Pay (1) get an order to hand to
 * their SDKs, whose payment only the outside service could confirm: alipayNotify answers paid only
 * for an order the store holds as paid. The reward page (pay/moneyBalance) hands the amount picked
 * to the app's payment as an order (CLIENT_OPEN_PAY).
 */
final class PayEndpoints {
    private static final Gson GSON = new Gson();

    private PayEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/pay/purse.jspx", PayEndpoints::purse);
        server.route("/apis/common/signature.jspx", PayEndpoints::signature);
        server.route("/apis/pay/alipayNotify.jspx", PayEndpoints::alipayNotify);
        server.route("/apis/pay/moneyBalance.jspx", PayEndpoints::rewardPage);
    }

    static void seed(Store s) {
        s.insert("purses", Store.row("uid", 10001, "balance", 0));
        s.insert("purses", Store.row("uid", 10002, "balance", 0));
    }

    /** ?uid= : {"result":1,"msg":"balance in fen"}. */
    static Object purse(Request request, Store store) {
        Map<String, Object> purse = store.find("purses", "uid", request.param("uid", request.cookies.get("UID")));
        return Store.row("result", 1, "msg", String.valueOf(purse == null ? 0 : purse.get("balance")));
    }

    /** Posted type (1 WeChat, 2 Alipay, 3 wallet), params, uuid; the payer is the session's user. */
    static Object signature(Request request, Store store) {
        String uid = request.cookies.get("UID");
        if (store.find("users", "id", uid) == null) {
            return fail("请先登录");
        }
        int money;
        try {
            JsonObject params = GSON.fromJson(request.param("params", ""), JsonObject.class);
            money = params.get("money").getAsInt();
        } catch (RuntimeException e) {
            return fail("订单参数错误");
        }
        String uuid = request.param("uuid", "");
        Map<String, Object> order = store.find("payments", "uuid", uuid);
        if (order != null && "paid".equals(order.get("status"))) {
            return fail("订单已支付");
        }
        if (order == null) {
            order = store.insert("payments", Store.row("uuid", uuid, "uid", Integer.parseInt(uid), "money", money,
                    "status", "unpaid"));
        }
        int type = request.intParam("type", 0);
        order.put("type", type);
        if (type == 3) {
            Map<String, Object> purse = store.find("purses", "uid", uid);
            int balance = purse == null ? 0 : ((Number) purse.get("balance")).intValue();
            if (balance < money) {
                return fail("余额不足");
            }
            purse.put("balance", balance - money);
            order.put("status", "paid");
            return Store.row("result", 1, "msg", Store.row("uuid", uuid));
        } else if (type == 2) {
            return Store.row("result", 1, "msg", Store.row("sa", "out_trade_no=\"" + uuid + "\"&total_fee=\"" + money / 100.0 + "\""));
        } else if (type == 1) {
            return Store.row("result", 1, "msg", Store.row("appid", "wx-app", "partnerid", "partner", "prepayid", uuid,
                    "noncestr", order.get("id"), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay", "sign", Integer.toHexString((uuid + money).hashCode())));
        }
        return fail("不支持的支付方式");
    }

    /** Posted resultString of the Alipay SDK: paid only when its order (out_trade_no) is. */
    static Object alipayNotify(Request request, Store store) {
        String result = request.param("resultString", "");
        int start = result.indexOf("out_trade_no=\"");
        String uuid = start < 0 ? "" : result.substring(start + 14, Math.max(start + 14, result.indexOf('"', start + 14)));
        Map<String, Object> order = store.find("payments", "uuid", uuid);
        if (order == null || !"paid".equals(order.get("status"))) {
            return fail("支付未完成");
        }
        return Store.row("result", 1, "msg", "支付成功");
    }

    /**
     * Posted category, puid (the one rewarded), sid (what is rewarded, e.g. a live's stream): a page
     * naming him, with the wallet's balance; it offers no payment (the app's pay is off).
     */
    static Object rewardPage(Request request, Store store) {
        Map<String, Object> user = store.find("users", "puid", request.param("puid", "-"));
        String name = user == null ? "" : String.valueOf(user.get("realName"));
        Map<String, Object> purse = store.find("purses", "uid", request.cookies.get("UID"));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>打赏</title></head><body><h3>打赏 ")
                .append(html(name)).append("</h3><p>当前余额：¥")
                .append(String.format("%.2f", (purse == null ? 0 : ((Number) purse.get("balance")).intValue()) / 100.0)).append("</p>");
        return page.append("</body></html>").toString();
    }

    private static String html(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> fail(String message) {
        return Store.row("result", 0, "errorMsg", message);
    }
}
