// Part of the stand-in for the shop's server (see ShopServer): tests and local runs only.
package shopstub;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Wallet, bank cards and addresses: areas, saving/deleting/choosing the default address, bank
 * cards, recharge (with an SMS code sent to the card's phone), withdrawal (with the pay password)
 * and the bill. Tables: "area" (id, parentId, areaName; provinces have an empty parentId),
 * "address" (id, userId, name, phone, area = id of the area chosen last, address, isDefault
 * 1/0), "card" (id, userId, bank_name, bank_type 1 debit / 2 credit, bank_cardno, telephone,
 * owner, idno, areaId), "predeposit" (id, userId, cardId, amount, status 0 waiting / 1 paid) and
 * "bill" (id, userId, time, income, type 2 recharge / 0 withdrawal, order_id, store_name).
 */
public final class WalletApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private WalletApi() {
    }

    public static void register(Map<String, Api> routes) {
        routes.put("getArea.htm", WalletApi::getArea);
        routes.put("saveAddr.htm", WalletApi::saveAddr);
        routes.put("delAddr.htm", WalletApi::delAddr);
        routes.put("setAddr.htm", WalletApi::setAddr);
        routes.put("backCardList.htm", WalletApi::backCardList);
        routes.put("addUserBackCard.htm", WalletApi::addUserBackCard);
        routes.put("delUserBackCard.htm", WalletApi::delUserBackCard);
        routes.put("predepSms.htm", WalletApi::predepSms);
        routes.put("predepositSave.htm", WalletApi::predepositSave);
        routes.put("buyCashSave.htm", WalletApi::buyCashSave);
        routes.put("getBill.htm", WalletApi::getBill);
    }

    /** aid (parent area id, "" for the provinces): map.areaList [{id, areaName}]. */
    static String getArea(Map<String, String> params, Store store) {
        List<Object> areas = new ArrayList<>();
        for (Map<String, String> a : store.where("area", "parentId", params.getOrDefault("aid", ""))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.get("id"));
            m.put("areaName", a.get("areaName"));
            areas.add(m);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("areaList", areas);
        return Json.ok(map);
    }

    /**
     * Adds an address, or changes the user's address addrId: n (name), m (phone), areaId (kept
     * when empty on a change), i (detail), b (1 = make it the default). A user's first address is
     * the default.
     */
    static String saveAddr(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        String addrId = params.get("addrId");
        Map<String, String> row;
        if (addrId != null && !addrId.isEmpty()) {
            row = address(store, user, addrId);
            if (row == null) {
                return Json.fail("收货地址不存在");
            }
        } else {
            row = new LinkedHashMap<>();
            row.put("id", store.nextId("address"));
            row.put("userId", user.get("id"));
            row.put("isDefault", "0");
            store.table("address").add(row);
        }
        row.put("name", params.get("n"));
        row.put("phone", params.get("m"));
        String areaId = params.get("areaId");
        if (areaId != null && !areaId.isEmpty()) {
            row.put("area", areaId);
        }
        row.put("address", params.get("i"));
        if ("1".equals(params.get("b")) || defaultAddress(store, user) == null) {
            makeDefault(store, user, row);
        }
        return message("保存成功", new LinkedHashMap<>());
    }

    /** addrid: removes that address of the user. */
    static String delAddr(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        Map<String, String> row = address(store, user, params.get("addrid"));
        if (row == null) {
            return Json.fail("收货地址不存在");
        }
        store.table("address").remove(row);
        if ("1".equals(row.get("isDefault"))) {
            user.put("defAddId", "");
        }
        return message("删除成功", new LinkedHashMap<>());
    }

    /** dai: makes that address the user's default. */
    static String setAddr(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        Map<String, String> row = address(store, user, params.get("dai"));
        if (row == null) {
            return Json.fail("收货地址不存在");
        }
        makeDefault(store, user, row);
        return message("设置成功", new LinkedHashMap<>());
    }

    /** map.data: the user's cards [{id, bank_name, bank_type, bank_cardno, telephone}]. */
    static String backCardList(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, String> c : store.where("card", "userId", user.get("id"))) {
            data.add(Json.pick(c, "id", "bank_name", "bank_type", "bank_cardno", "telephone"));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("data", data);
        return Json.ok(map);
    }

    /**
     * bt (type), ba (owner), bc (card number), bn (bank), aId (city id), m (phone), ce (the last
     * code sent to m), idno.
     */
    static String addUserBackCard(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        if (!AccountApi.codeMatches(params, store)) {
            return Json.fail("验证码错误");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", store.nextId("card"));
        row.put("userId", user.get("id"));
        row.put("bank_name", params.get("bn"));
        row.put("bank_type", params.get("bt"));
        row.put("bank_cardno", params.get("bc"));
        row.put("telephone", params.get("m"));
        row.put("owner", params.get("ba"));
        row.put("idno", params.get("idno"));
        row.put("areaId", params.get("aId"));
        store.table("card").add(row);
        return message("添加成功", new LinkedHashMap<>());
    }

    /** cardIds (comma separated): removes those cards of the user. */
    static String delUserBackCard(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        List<String> ids = List.of(params.getOrDefault("cardIds", "").split(","));
        boolean removed = store.table("card").removeIf(
                c -> c.get("userId").equals(user.get("id")) && ids.contains(c.get("id")));
        return removed ? message("删除成功", new LinkedHashMap<>()) : Json.fail("银行卡不存在");
    }

    /**
     * bcid (card), pdat (amount): opens a recharge waiting for the SMS code sent to the card's
     * phone. map.poid: its id.
     */
    static String predepSms(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        Map<String, String> card = card(store, user, params.get("bcid"));
        if (card == null) {
            return Json.fail("银行卡不存在");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", store.nextId("predeposit"));
        row.put("userId", user.get("id"));
        row.put("cardId", card.get("id"));
        row.put("amount", new BigDecimal(params.get("pdat")).toPlainString());
        row.put("status", "0");
        store.table("predeposit").add(row);
        store.sendSms(card.get("telephone"));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("poid", row.get("id"));
        return message("验证码已发送", map);
    }

    /** poid (recharge), vice (SMS code): the recharge is paid, the balance rises and the bill shows it. */
    static String predepositSave(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        Map<String, String> order = store.find("predeposit", "id", params.get("poid"));
        if (order == null || !order.get("userId").equals(user.get("id")) || !"0".equals(order.get("status"))) {
            return Json.fail("充值单不存在");
        }
        Map<String, String> card = card(store, user, order.get("cardId"));
        String code = card == null ? null : store.lastSms(card.get("telephone"));
        if (code == null || !code.equals(params.get("vice"))) {
            return Json.fail("验证码错误");
        }
        order.put("status", "1");
        BigDecimal amount = new BigDecimal(order.get("amount"));
        store.setBalance(user, store.balance(user).add(amount));
        bill(store, user, amount.setScale(2).toPlainString(), "2", "CZ" + order.get("id"));
        return message("充值成功", new LinkedHashMap<>());
    }

    /** ptce (md5 of the pay password), cb (card), ca (amount): the balance drops and the bill shows it. */
    static String buyCashSave(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        String paypw = user.get("paypw");
        if (paypw == null || paypw.isEmpty()) {
            return Json.fail("请先设置支付密码");
        }
        if (!paypw.equalsIgnoreCase(params.get("ptce"))) {
            return Json.fail("支付密码错误");
        }
        if (card(store, user, params.get("cb")) == null) {
            return Json.fail("银行卡不存在");
        }
        BigDecimal amount = new BigDecimal(params.get("ca")).setScale(2, java.math.RoundingMode.HALF_UP);
        if (amount.signum() <= 0 || amount.compareTo(store.balance(user)) > 0) {
            return Json.fail("余额不足");
        }
        store.setBalance(user, store.balance(user).subtract(amount));
        bill(store, user, "-" + amount.toPlainString(), "0", "TX" + store.nextId("bill"));
        return message("提现申请已提交", new LinkedHashMap<>());
    }

    /**
     * mh "" : map.orderBill [{months: yyyyMM}], newest first; mh a month: that month's entries
     * [{tradingHour, income, type, order_id, store_name}], newest first.
     */
    static String getBill(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        String month = params.getOrDefault("mh", "");
        List<Map<String, String>> bills = store.where("bill", "userId", user.get("id"));
        List<Object> out = new ArrayList<>();
        if (month.isEmpty()) {
            TreeSet<String> months = new TreeSet<>();
            for (Map<String, String> b : bills) {
                months.add(months(b));
            }
            for (String m : months.descendingSet()) {
                out.add(Map.of("months", m));
            }
        } else {
            for (int i = bills.size() - 1; i >= 0; i--) {
                Map<String, String> b = bills.get(i);
                if (months(b).equals(month)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("tradingHour", b.get("time"));
                    m.put("income", b.get("income"));
                    m.put("type", b.get("type"));
                    m.put("order_id", b.get("order_id"));
                    m.put("store_name", b.get("store_name"));
                    out.add(m);
                }
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("orderBill", out);
        return Json.ok(map);
    }

    /** yyyyMM of a bill row's time. */
    private static String months(Map<String, String> bill) {
        return bill.get("time").substring(0, 4) + bill.get("time").substring(5, 7);
    }

    private static void bill(Store store, Map<String, String> user, String income, String type, String orderId) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", store.nextId("bill"));
        row.put("userId", user.get("id"));
        row.put("time", LocalDateTime.now().format(TIME));
        row.put("income", income);
        row.put("type", type);
        row.put("order_id", orderId);
        row.put("store_name", "");
        store.table("bill").add(row);
    }

    private static Map<String, String> address(Store store, Map<String, String> user, String id) {
        for (Map<String, String> a : store.where("address", "id", id)) {
            if (a.get("userId").equals(user.get("id"))) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, String> card(Store store, Map<String, String> user, String id) {
        for (Map<String, String> c : store.where("card", "id", id)) {
            if (c.get("userId").equals(user.get("id"))) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, String> defaultAddress(Store store, Map<String, String> user) {
        for (Map<String, String> a : store.where("address", "userId", user.get("id"))) {
            if ("1".equals(a.get("isDefault"))) {
                return a;
            }
        }
        return null;
    }

    /** Marks the row as the user's only default address, also as the user's defAddId. */
    private static void makeDefault(Store store, Map<String, String> user, Map<String, String> row) {
        for (Map<String, String> a : store.where("address", "userId", user.get("id"))) {
            a.put("isDefault", a == row ? "1" : "0");
        }
        user.put("defAddId", row.get("id"));
    }

    /** A success answer with this msg (the app shows it). */
    private static String message(String msg, Object map) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("msg", msg);
        m.put("map", map);
        return Json.write(m);
    }
}
