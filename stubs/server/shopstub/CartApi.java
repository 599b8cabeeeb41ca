// Part of the stand-in for the shop's server (see ShopServer): tests and local runs only.
package shopstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart, placing an order and paying: the cart list (count changes, deleting), the receiver
 * addresses, freight, coupons, making orders from cart rows, the balance and the three ways to pay.
 *
 * Tables:
 * "cart" (id, userId, goodsId, count, gsp [spec ids as chosen, e.g. "1,3,"], price, name, storeId,
 * picpath, picname): written by GoodsApi's addCart.htm / buyNow.htm, an order takes its rows out.
 * "address" (id, userId, name, phone, area [id of the last area chosen, see "area"], address,
 * isDefault 1/0): WalletApi changes it.
 * "orders" (id, userId, orderNo, status, totalPrice [goods + shipPrice - coupon], shipPrice,
 * addrId, addTime, storeId, storeName, payType ["balance" once paid from the balance], invoice
 * ["" none, "个人" person, else the company name], msg) and "orderGoods" (id, orderId, goodsId,
 * name, price, count, gsp [spec values as text, e.g. "White,Small"], picpath, picname): one order
 * per store, status 10 waiting to pay, 20 paid (waiting delivery), 30 shipped (waiting receipt),
 * 40 received (waiting evaluation), 50 evaluated, 0 cancelled; OrderApi lists them.
 * "coupon" (id, userId, ticketType 0 general / 1 own shop / 2 third party, limitMoney, money,
 * endTime, status 0 unused / 1 used).
 * "bill" gets a payment row (type 1) for each order paid from the balance (see WalletApi).
 */
public final class CartApi {
    /** Cart rows per page of findCart.htm. */
    static final int PAGE = 8;
    /** Shipping per store order below FREE_FROM; from there on it is free. */
    static final BigDecimal SHIPPING = new BigDecimal("5.00");
    static final BigDecimal FREE_FROM = new BigDecimal("99");

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private CartApi() {
    }

    public static void register(Map<String, Api> routes) {
        routes.put("findCart.htm", CartApi::findCart);
        routes.put("updateGoodsNum.htm", CartApi::updateGoodsNum);
        routes.put("delGoodsFromCart.htm", CartApi::delGoodsFromCart);
        routes.put("addr.htm", CartApi::addr);
        routes.put("freight.htm", CartApi::freight);
        routes.put("freight1.htm", CartApi::freight1);
        routes.put("myTicket.htm", CartApi::myTicket);
        routes.put("addOrder.htm", CartApi::addOrder);
        routes.put("getBalance.htm", CartApi::getBalance);
        routes.put("paybalance.htm", CartApi::payBalance);
        routes.put("payunionPay.htm", CartApi::payUnion);
        routes.put("paywachat.htm", CartApi::payWechat);
    }

    /**
     * uid, cp (page from 0): the user's cart rows of that page, grouped by store in map.gcList
     * [{"storeI": [rows]}] where I is the group's index; each row {id, goodsCartId, goods_id,
     * goods_name, spec_info, count, price, store_id, store_name, user_id, picUrl}.
     */
    static String findCart(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        List<Map<String, String>> rows = new ArrayList<>(store.where("cart", "userId", user.get("id")));
        rows.sort((a, b) -> a.get("storeId").equals(b.get("storeId"))
                ? Long.compare(Long.parseLong(a.get("id")), Long.parseLong(b.get("id")))
                : a.get("storeId").compareTo(b.get("storeId")));
        int cp = params.get("cp") == null ? 0 : Integer.parseInt(params.get("cp"));
        Map<String, List<Object>> byStore = new LinkedHashMap<>();
        for (int i = cp * PAGE; i < rows.size() && i < (cp + 1) * PAGE; i++) {
            Map<String, String> row = rows.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", row.get("id"));
            item.put("goodsCartId", row.get("id"));
            item.put("goods_id", row.get("goodsId"));
            item.put("goods_name", row.get("name"));
            item.put("spec_info", specText(store, row.get("gsp")));
            item.put("count", row.get("count"));
            item.put("price", row.get("price"));
            item.put("store_id", row.get("storeId"));
            item.put("store_name", storeName(store, row.get("storeId")));
            item.put("user_id", row.get("userId"));
            item.put("picUrl", row.get("picpath") + "/" + row.get("picname"));
            byStore.computeIfAbsent(row.get("storeId"), k -> new ArrayList<>()).add(item);
        }
        List<Object> gcList = new ArrayList<>();
        for (List<Object> group : byStore.values()) {
            gcList.add(Map.of("store" + gcList.size(), group));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("gcList", gcList);
        return Json.ok(map);
    }

    /** data: "cartId:count,cartId:count...": sets the counts of those cart rows of the user. */
    static String updateGoodsNum(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        Map<Map<String, String>, Integer> counts = new LinkedHashMap<>();
        for (String pair : params.getOrDefault("data", "").split(",")) {
            String[] f = pair.split(":");
            Map<String, String> row = f.length == 2 ? cartRow(store, user, f[0]) : null;
            if (row == null) {
                return Json.fail("购物车中没有该商品");
            }
            int count = Integer.parseInt(f[1]);
            Map<String, String> goods = store.goods(row.get("goodsId"));
            if (count < 1) {
                return Json.fail("数量不正确");
            }
            if (goods != null && count > Integer.parseInt(goods.get("inventory"))) {
                return Json.fail(row.get("name") + "库存不足");
            }
            counts.put(row, count);
        }
        for (Map.Entry<Map<String, String>, Integer> e : counts.entrySet()) {
            e.getKey().put("count", String.valueOf(e.getValue()));
        }
        return message("success", new LinkedHashMap<>());
    }

    /** goodsIds: "cartId,cartId...": takes those rows out of the user's cart. */
    static String delGoodsFromCart(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (String id : params.getOrDefault("goodsIds", "").split(",")) {
            Map<String, String> row = cartRow(store, user, id);
            if (row == null) {
                return Json.fail("购物车中没有该商品");
            }
            rows.add(row);
        }
        store.table("cart").removeAll(rows);
        return message("删除成功", new LinkedHashMap<>());
    }

    /**
     * uid: map.defAddr (id of the default address, "" if none) and map.addList, the user's
     * addresses [{id, trueName, mobile, province, city, areaName, area_id, area_info}].
     */
    static String addr(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        String def = "";
        List<Object> list = new ArrayList<>();
        for (Map<String, String> a : store.where("address", "userId", user.get("id"))) {
            if ("1".equals(a.get("isDefault"))) {
                def = a.get("id");
            }
            List<String> names = areaNames(store, a.get("area"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.get("id"));
            m.put("trueName", a.get("name"));
            m.put("mobile", a.get("phone"));
            m.put("province", names.size() > 0 ? names.get(0) : "");
            m.put("city", names.size() > 1 ? names.get(1) : "");
            m.put("areaName", names.size() > 2 ? names.get(2) : "");
            m.put("area_id", a.get("area"));
            m.put("area_info", a.get("address"));
            list.add(m);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("defAddr", def);
        map.put("addList", list);
        return Json.ok(map);
    }

    /** Buy now: areaId, goodIds (one goods), count. msg: the shipping fee. */
    static String freight(Map<String, String> params, Store store) {
        Map<String, String> goods = store.goods(params.get("goodIds"));
        if (goods == null) {
            return Json.fail("商品不存在");
        }
        if (store.find("area", "id", params.get("areaId")) == null) {
            return Json.fail("收货地区不正确");
        }
        BigDecimal total = new BigDecimal(store.price(goods)).multiply(new BigDecimal(params.getOrDefault("count", "1")));
        return fee(shipping(total));
    }

    /** From the cart: areaId, gcIds (cart ids). msg: the shipping fee, added up over the stores. */
    static String freight1(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        if (store.find("area", "id", params.get("areaId")) == null) {
            return Json.fail("收货地区不正确");
        }
        List<Map<String, String>> rows = cartRows(store, user, params.get("gcIds"));
        if (rows == null) {
            return Json.fail("购物车中没有该商品");
        }
        BigDecimal fee = BigDecimal.ZERO;
        for (List<Map<String, String>> group : byStore(rows).values()) {
            fee = fee.add(shipping(subtotal(group)));
        }
        return fee(fee);
    }

    /** uid: map.myTicket, the user's coupons [{id, status, ticketType, limitMoney, money, endTime}]. */
    static String myTicket(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> c : store.where("coupon", "userId", user.get("id"))) {
            list.add(Json.pick(c, "id", "status", "ticketType", "limitMoney", "money", "endTime"));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("myTicket", list);
        return Json.ok(map);
    }

    /**
     * uid, gcids (cart ids), addrId, utt (coupon id or ""), invoiceType (-1 none, 0 person,
     * 1 company), invoice (company name): makes one order per store waiting to pay (10) and takes
     * the rows out of the cart; a coupon comes off the first order and is used up. map.ofIds (the
     * order ids, comma separated), map.total_price (what they cost together).
     */
    static String addOrder(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        Map<String, String> addr = store.find("address", "id", params.get("addrId"));
        if (addr == null || !addr.get("userId").equals(user.get("id"))) {
            return Json.fail("请选择收货地址");
        }
        List<Map<String, String>> rows = cartRows(store, user, params.get("gcids"));
        if (rows == null || rows.isEmpty()) {
            return Json.fail("购物车中没有该商品");
        }
        for (Map<String, String> row : rows) {
            Map<String, String> goods = store.goods(row.get("goodsId"));
            if (goods != null && Integer.parseInt(row.get("count")) > Integer.parseInt(goods.get("inventory"))) {
                return Json.fail(row.get("name") + "库存不足");
            }
        }
        Map<String, String> coupon = null;
        String utt = params.getOrDefault("utt", "");
        if (!utt.isEmpty()) {
            coupon = store.find("coupon", "id", utt);
            if (coupon == null || !coupon.get("userId").equals(user.get("id")) || !"0".equals(coupon.get("status"))
                    || new BigDecimal(coupon.get("limitMoney")).compareTo(subtotal(rows)) >= 0) {
                return Json.fail("优惠券不可用");
            }
        }
        String invoice;
        switch (params.getOrDefault("invoiceType", "-1")) {
            case "0":
                invoice = "个人";
                break;
            case "1":
                invoice = params.getOrDefault("invoice", "");
                break;
            default:
                invoice = "";
        }

        LocalDateTime now = LocalDateTime.now();
        List<String> ids = new ArrayList<>();
        BigDecimal all = BigDecimal.ZERO;
        for (Map.Entry<String, List<Map<String, String>>> e : byStore(rows).entrySet()) {
            BigDecimal goodsTotal = subtotal(e.getValue());
            BigDecimal ship = shipping(goodsTotal);
            BigDecimal total = goodsTotal.add(ship);
            if (coupon != null) {
                total = total.subtract(new BigDecimal(coupon.get("money"))).max(BigDecimal.ZERO);
                coupon.put("status", "1");
                coupon = null;
            }
            String id = store.nextId("orders");
            Map<String, String> order = new LinkedHashMap<>();
            order.put("id", id);
            order.put("userId", user.get("id"));
            order.put("orderNo", now.format(DAY) + String.format("%04d", Long.parseLong(id)));
            order.put("status", "10");
            order.put("totalPrice", money(total));
            order.put("shipPrice", money(ship));
            order.put("addrId", addr.get("id"));
            order.put("addTime", now.format(TIME));
            order.put("storeId", e.getKey());
            order.put("storeName", storeName(store, e.getKey()));
            order.put("payType", "");
            order.put("invoice", invoice);
            order.put("msg", "");
            store.table("orders").add(order);
            for (Map<String, String> row : e.getValue()) {
                Map<String, String> line = new LinkedHashMap<>();
                line.put("id", store.nextId("orderGoods"));
                line.put("orderId", id);
                line.put("goodsId", row.get("goodsId"));
                line.put("name", row.get("name"));
                line.put("price", row.get("price"));
                line.put("count", row.get("count"));
                line.put("gsp", specText(store, row.get("gsp")));
                line.put("picpath", row.get("picpath"));
                line.put("picname", row.get("picname"));
                store.table("orderGoods").add(line);
            }
            ids.add(id);
            all = all.add(total);
        }
        store.table("cart").removeAll(rows);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ofIds", String.join(",", ids));
        map.put("total_price", money(all));
        return message("提交订单成功", map);
    }

    /** The logged-in user's balance: map.balance. */
    static String getBalance(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("balance", money(store.balance(user)));
        return Json.ok(map);
    }

    /**
     * oids (order ids), ptce (md5 of the pay password): pays the orders from the balance; they
     * become paid (20) and the bill shows each payment.
     */
    static String payBalance(Map<String, String> params, Store store) {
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
        List<Map<String, String>> orders = payable(store, user, params.get("oids"));
        if (orders == null) {
            return Json.fail("该订单不能付款");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, String> order : orders) {
            total = total.add(new BigDecimal(order.get("totalPrice")));
        }
        if (total.compareTo(store.balance(user)) > 0) {
            return Json.fail("余额不足");
        }
        store.setBalance(user, store.balance(user).subtract(total));
        String now = LocalDateTime.now().format(TIME);
        for (Map<String, String> order : orders) {
            order.put("status", "20");
            order.put("payType", "balance");
            Map<String, String> bill = new LinkedHashMap<>();
            bill.put("id", store.nextId("bill"));
            bill.put("userId", user.get("id"));
            bill.put("time", now);
            bill.put("income", "-" + order.get("totalPrice"));
            bill.put("type", "1");
            bill.put("order_id", order.get("orderNo"));
            bill.put("store_name", order.get("storeName"));
            store.table("bill").add(bill);
        }
        return message("支付成功", new LinkedHashMap<>());
    }

    /**
     * oids: the union pay page for the orders, as HTML (not JSON); the app shows it in a WebView.
     * Its button tells the app (payUnion.showPayResult) that the payment is done; the stand-in
     * takes no money.
     */
    static String payUnion(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        List<Map<String, String>> orders = user == null ? null : payable(store, user, params.get("oids"));
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>银联支付</title></head><body><h1>银联在线支付</h1>");
        if (orders == null) {
            page.append("<p>该订单不能付款</p>");
        } else {
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, String> order : orders) {
                page.append("<p>订单号：").append(order.get("orderNo")).append("</p>");
                total = total.add(new BigDecimal(order.get("totalPrice")));
            }
            page.append("<p>支付金额：￥").append(money(total)).append("</p>")
                    .append("<button onclick=\"payUnion.showPayResult()\">确认支付</button>");
        }
        return page.append("</body></html>").toString();
    }

    /**
     * oids: map.json, the WeChat prepay order {appid, partnerid, prepayid, noncestr, timestamp,
     * package, sign} the app hands to WeChat.
     */
    static String payWechat(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        List<Map<String, String>> orders = payable(store, user, params.get("oids"));
        if (orders == null) {
            return Json.fail("该订单不能付款");
        }
        StringBuilder no = new StringBuilder();
        for (Map<String, String> order : orders) {
            no.append(order.get("orderNo"));
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("appid", "wx0000000000000000");
        json.put("partnerid", "1000000000");
        json.put("prepayid", "wx" + no);
        json.put("noncestr", Long.toHexString(no.toString().hashCode() & 0xffffffffL));
        json.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        json.put("package", "Sign=WXPay");
        json.put("sign", Integer.toHexString(json.hashCode()).toUpperCase());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("json", json);
        return Json.ok(map);
    }

    /** The user's orders named by ids if they all wait to be paid (10), else null. */
    private static List<Map<String, String>> payable(Store store, Map<String, String> user, String ids) {
        List<Map<String, String>> orders = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            Map<String, String> order = store.find("orders", "id", id);
            if (order == null || !order.get("userId").equals(user.get("id")) || !"10".equals(order.get("status"))) {
                return null;
            }
            orders.add(order);
        }
        return orders;
    }

    private static Map<String, String> cartRow(Store store, Map<String, String> user, String id) {
        Map<String, String> row = store.find("cart", "id", id);
        return row != null && row.get("userId").equals(user.get("id")) ? row : null;
    }

    /** The user's cart rows named by comma separated ids, or null if one is not there. */
    private static List<Map<String, String>> cartRows(Store store, Map<String, String> user, String ids) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            Map<String, String> row = cartRow(store, user, id);
            if (row == null) {
                return null;
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, List<Map<String, String>>> byStore(List<Map<String, String>> rows) {
        Map<String, List<Map<String, String>>> out = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            out.computeIfAbsent(row.get("storeId"), k -> new ArrayList<>()).add(row);
        }
        return out;
    }

    private static BigDecimal subtotal(List<Map<String, String>> rows) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, String> row : rows) {
            total = total.add(new BigDecimal(row.get("price")).multiply(new BigDecimal(row.get("count"))));
        }
        return total;
    }

    static BigDecimal shipping(BigDecimal goodsTotal) {
        return goodsTotal.compareTo(FREE_FROM) >= 0 ? BigDecimal.ZERO : SHIPPING;
    }

    /** The names of an area and its parents, province first. */
    private static List<String> areaNames(Store store, String id) {
        List<String> names = new ArrayList<>();
        Map<String, String> area = store.find("area", "id", id);
        while (area != null) {
            names.add(0, area.get("areaName"));
            area = store.find("area", "id", area.get("parentId"));
        }
        return names;
    }

    /** Spec ids as the cart keeps them ("1,3,") as their values ("White,Small"). */
    private static String specText(Store store, String gsp) {
        List<String> values = new ArrayList<>();
        for (String id : (gsp == null ? "" : gsp).split(",")) {
            if (!id.isEmpty()) {
                Map<String, String> spec = store.find("spec", "id", id);
                values.add(spec == null ? id : spec.get("value"));
            }
        }
        return String.join(",", values);
    }

    private static String storeName(Store store, String storeId) {
        Map<String, String> st = store.find("store", "id", storeId);
        return st == null ? "" : st.get("name");
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The shipping fee as the order screens read it: in msg. */
    private static String fee(BigDecimal fee) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("msg", money(fee));
        m.put("map", new LinkedHashMap<>());
        return Json.write(m);
    }

    private static String message(String msg, Object map) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("msg", msg);
        m.put("map", map);
        return Json.write(m);
    }
}
