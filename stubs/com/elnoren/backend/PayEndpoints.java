package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's backend: the wallet ("purses": uid, balance in fen) and the signing of a
 * payment (common/signature). An order's params are JSON holding its "money" in fen. The wallet
 * (type 3) pays at once from the balance; Alipay (2) and WeChat Pay (1) get an order to hand to
 * their SDKs, whose payment only the outside service could confirm: alipayNotify answers paid only
 * for an order the store holds as paid. An amount of zero or below is refused. The reward page
 * (pay/moneyBalance) hands the amount picked to the app's payment as an order (CLIENT_OPEN_PAY); paid,
 * it goes to the one rewarded. Red packets ("redPackets": sender, kind 1 random / 2 even / 3 for one,
 * total and count in fen) go out once their order is paid; taking one (pay/redpacketSplit, the
 * packet's page) credits the taker's wallet and lists who took what ("redPacketTakes").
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
        server.route("/mobile/api/ds/selectMoney", PayEndpoints::rewardPage);
        server.route("/apis/pay/myPurse.jspx", PayEndpoints::walletPage);
        server.route("/apis/pay/packetSend.jspx", PayEndpoints::packetSend);
        server.route("/apis/pay/packetStatus.jspx", PayEndpoints::packetStatus);
        server.route("/apis/pay/redpacketSplit.jspx", PayEndpoints::packetPage);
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
        JsonObject params;
        try {
            params = GSON.fromJson(request.param("params", ""), JsonObject.class);
            money = params.get("money").getAsInt();
        } catch (RuntimeException e) {
            return fail("订单参数错误");
        }
        if (money <= 0) {
            return fail("金额错误");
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
            paid(params, store);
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

    /** What a paid order pays for: a red packet goes out, a reward goes to the one rewarded. */
    private static void paid(JsonObject params, Store store) {
        if (params.has("packetId")) {
            Map<String, Object> packet = store.find("redPackets", "id", params.get("packetId").getAsString());
            if (packet != null) {
                packet.put("paid", true);
            }
        } else if (params.has("inUid")) {
            credit(store, params.get("inUid").getAsString(), params.get("money").getAsInt());
        }
    }

    private static void credit(Store store, Object uid, int money) {
        Map<String, Object> purse = store.find("purses", "uid", uid);
        if (purse == null) {
            purse = store.insert("purses", Store.row("uid", Integer.parseInt(String.valueOf(uid)), "balance", 0));
        }
        purse.put("balance", ((Number) purse.get("balance")).intValue() + money);
    }

    private static int balance(Store store, Object uid) {
        Map<String, Object> purse = store.find("purses", "uid", uid);
        return purse == null ? 0 : ((Number) purse.get("balance")).intValue();
    }

    /**
     * Posted category, sid (what is rewarded: a live's stream, a topic, a shelf) and the one rewarded
     * (puid, or inUid): a page naming him, with the wallet's balance and amounts whose tap hands an
     * order to the app's payment (CLIENT_OPEN_PAY).
     */
    static Object rewardPage(Request request, Store store) {
        Map<String, Object> user = store.find("users", "puid", request.param("puid", "-"));
        user = user != null ? user : store.find("users", "id", request.param("inUid", "-"));
        String name = user == null ? "" : String.valueOf(user.get("realName"));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>打赏</title></head><body><h3>打赏 ")
                .append(html(name)).append("</h3><p>当前余额：¥")
                .append(String.format("%.2f", balance(store, request.cookies.get("UID")) / 100.0)).append("</p>");
        for (int yuan : new int[] {1, 5, 10}) {
            JsonObject params = new JsonObject();
            params.addProperty("money", yuan * 100);
            params.addProperty("inUid", user == null ? "" : String.valueOf(user.get("id")));
            params.addProperty("sid", request.param("sid", ""));
            JsonObject info = new JsonObject();
            info.addProperty("params", params.toString());
            JsonObject order = new JsonObject();
            order.addProperty("money", yuan * 100);
            order.addProperty("orderTitle", "打赏 " + name);
            order.addProperty("category", request.intParam("category", 0));
            order.addProperty("orderInfo", info.toString());
            page.append("<p><a href=\"#\" onclick=\"androidjsbridge.postNotification('CLIENT_OPEN_PAY', ")
                    .append(html(GSON.toJson(order.toString()))).append(");return false;\">¥")
                    .append(yuan).append("</a></p>");
        }
        return page.append("</body></html>").toString();
    }

    /** The "me" screen's wallet: the balance of the session's user. */
    static Object walletPage(Request request, Store store) {
        return "<html><head><meta charset=\"utf-8\"><title>钱包</title></head><body><h3>我的钱包</h3><p>余额：¥"
                + String.format("%.2f", balance(store, request.cookies.get("UID")) / 100.0) + "</p></body></html>";
    }

    /**
     * Posted packetType, total_fee (kinds 1, 3) or fee a packet (kind 2), size, title, uuid: the
     * packet (one per uuid) with the order that the payment screen pays before it goes out.
     */
    static Object packetSend(Request request, Store store) {
        String uid = request.cookies.get("UID");
        if (store.find("users", "id", uid) == null) {
            return fail("请先登录");
        }
        int type = request.intParam("packetType", 1);
        int size = request.intParam("size", 0);
        int total = type == 2 ? request.intParam("fee", 0) * size : request.intParam("total_fee", 0);
        if (size < 1 || total <= 0 || total < size) {
            return fail("红包金额错误");
        }
        String uuid = request.param("uuid", "");
        Map<String, Object> packet = store.find("redPackets", "uuid", uuid);
        if (packet == null) {
            packet = store.insert("redPackets", Store.row("uid", Integer.parseInt(uid), "packetType", type, "total", total,
                    "size", size, "title", request.param("title", ""), "uuid", uuid, "paid", false));
        }
        JsonObject params = new JsonObject();
        params.addProperty("money", total);
        params.addProperty("packetId", String.valueOf(packet.get("id")));
        return Store.row("result", 1, "msg", Store.row("id", String.valueOf(packet.get("id")), "title", packet.get("title"),
                "params", params.toString(), "params_sign", Integer.toHexString(params.toString().hashCode())));
    }

    /**
     * ?packetId= : the packet as the session's user may open it: status 1 to take, -1 taken by him
     * already (or his own for one person), 0 all taken, with the content to show.
     */
    static Object packetStatus(Request request, Store store) {
        Map<String, Object> packet = store.find("redPackets", "id", request.param("packetId", "-"));
        if (packet == null || !Boolean.TRUE.equals(packet.get("paid"))) {
            return fail("红包不存在");
        }
        String uid = request.cookies.get("UID");
        Map<String, Object> sender = store.find("users", "id", packet.get("uid"));
        int status = 1;
        String content = "";
        if (taken(store, packet, uid) != null
                || ((Integer) packet.get("packetType") == 3 && String.valueOf(packet.get("uid")).equals(uid))) {
            status = -1;
        } else if (takes(store, packet).size() >= (Integer) packet.get("size")) {
            status = 0;
            content = "手慢了，红包派完了";
        }
        return Store.row("result", 1, "msg", Store.row("id", String.valueOf(packet.get("id")), "uid", String.valueOf(packet.get("uid")),
                "name", sender == null ? "" : sender.get("realName"), "picture", sender == null ? "" : sender.get("avatarUrl"),
                "title", packet.get("title"), "content", content, "status", status, "packetType", packet.get("packetType")));
    }

    private static List<Map<String, Object>> takes(Store store, Map<String, Object> packet) {
        return store.findAll("redPacketTakes", "packetId", packet.get("id"));
    }

    private static Map<String, Object> taken(Store store, Map<String, Object> packet, String uid) {
        for (Map<String, Object> take : takes(store, packet)) {
            if (String.valueOf(take.get("uid")).equals(uid)) {
                return take;
            }
        }
        return null;
    }

    /**
     * ?packetId=&isOpenPacket= : the packet's page; with isOpenPacket=1 the session's user takes his share first (once,
     * while any is left: kind 2 even shares, 3 the whole, 1 a random share of what is left), credited
     * to his wallet. It lists who took what.
     */
    static Object packetPage(Request request, Store store) {
        Map<String, Object> packet = store.find("redPackets", "id", request.param("packetId", "-"));
        if (packet == null || !Boolean.TRUE.equals(packet.get("paid"))) {
            return "<html><head><meta charset=\"utf-8\"></head><body><p>红包不存在</p></body></html>";
        }
        String uid = request.cookies.get("UID");
        int size = (Integer) packet.get("size");
        int total = (Integer) packet.get("total");
        List<Map<String, Object>> takes = takes(store, packet);
        boolean own = (Integer) packet.get("packetType") == 3 && String.valueOf(packet.get("uid")).equals(uid);
        if (request.intParam("isOpenPacket", 0) == 1 && store.find("users", "id", uid) != null && !own
                && taken(store, packet, uid) == null && takes.size() < size) {
            int left = total;
            for (Map<String, Object> take : takes) {
                left -= (Integer) take.get("money");
            }
            int count = size - takes.size();
            int money = count == 1 ? left : (Integer) packet.get("packetType") == 2 ? total / size
                    : 1 + new Random().nextInt(Math.max(1, Math.min(left - count + 1, 2 * left / count)));
            store.insert("redPacketTakes", Store.row("packetId", packet.get("id"), "uid", Integer.parseInt(uid), "money", money));
            credit(store, uid, money);
            takes = takes(store, packet);
        }
        Map<String, Object> sender = store.find("users", "id", packet.get("uid"));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>红包详情</title></head><body><h3>")
                .append(html(sender == null ? "" : sender.get("realName"))).append("的红包</h3><p>").append(html(packet.get("title")))
                .append("</p><p>已领取").append(takes.size()).append("/").append(size).append("个</p><ul>");
        for (Map<String, Object> take : takes) {
            Map<String, Object> taker = store.find("users", "id", take.get("uid"));
            page.append("<li>").append(html(taker == null ? "" : taker.get("realName"))).append(" ")
                    .append(String.format("%.2f", (Integer) take.get("money") / 100.0)).append("元</li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    private static String html(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> fail(String message) {
        return Store.row("result", 0, "errorMsg", message);
    }
}
