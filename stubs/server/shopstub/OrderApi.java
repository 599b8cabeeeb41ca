// Part of the stand-in for the shop's server (see ShopServer): tests and local runs only.
package shopstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders and after-sale: order lists by state, order details, confirming receipt, deleting,
 * evaluating, shipping tracking, and returns (apply, ship number, where the money goes).
 *
 * Tables: "orders" (id, userId, orderNo, status, totalPrice [what the buyer pays: goods +
 * shipPrice - coupon], shipPrice, addrId, addTime, storeId, storeName, payType, invoice, msg) and
 * "orderGoods" (id, orderId, goodsId, name, price, count, gsp, picpath, picname) hold the orders;
 * order status codes are the app's: 0 cancelled, 10 waiting to pay, 20 paid (waiting delivery),
 * 30 shipped (waiting receipt), 40 received (waiting evaluation), 50 evaluated.
 * "refund" (id, gcId, orderId, status, returnStatus, refundStatus, count, amount, reason, info,
 * express, expressNo, addTime, acceptTime, doneTime) holds a return per order goods line: while it
 * exists the line shows its status (45 applied, 46 seller answered, 47 seller got the goods,
 * 48 seller refused the goods, 49 failed) instead of the order's. returnStatus: 0 pending, 1 agreed
 * (send the goods back), -1 refused, -2 refund refused, 2 goods received; refundStatus 1 once the
 * buyer has given the ship number. "express" (id, company_name) lists the express companies;
 * "shipment" (orderId, express, expressNo) and "transLog" (orderId, ftime, context) the shipping
 * of an order. Evaluations go to "evaluation" (the goods' reviews: type 1 good, 2 neutral, 3 bad),
 * receivers come from "address" (name, phone, area, address).
 */
public final class OrderApi {
    /** Goods lines per page of myOrder.htm (the app asks for more only after a page of 8). */
    static final int PAGE = 8;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private OrderApi() {
    }

    public static void register(Map<String, Api> routes) {
        routes.put("myOrder.htm", OrderApi::myOrder);
        routes.put("orderDetails.htm", OrderApi::orderDetails);
        routes.put("orderCofirmSave.htm", OrderApi::confirm);
        routes.put("delOrder.htm", OrderApi::delete);
        routes.put("orderEvaluateSave.htm", OrderApi::evaluate);
        routes.put("transInfo.htm", OrderApi::transInfo);
        routes.put("expressCompanys.htm", OrderApi::expressCompanys);
        routes.put("reOrderShipSave.htm", OrderApi::reOrderShipSave);
        routes.put("refundInner.htm", OrderApi::refundInner);
        routes.put("refundSave.htm", OrderApi::refundSave);
    }

    /**
     * uid, cp (page from 0), os (optional: the statuses to list, e.g. "10" or "45,46,47,48,49"),
     * keyValue (optional: part of the order number or of a goods name). map.orderList: PAGE goods
     * lines, newest order first, one entry per order, {"orderI": [its goods lines on this page]}
     * where I is the entry's index; an order can go on over two pages.
     */
    static String myOrder(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        int cp = params.get("cp") == null ? 0 : Integer.parseInt(params.get("cp"));
        int skip = cp * PAGE;
        int room = PAGE;
        List<Object> orderList = new ArrayList<>();
        for (List<Object> lines : listed(store, user, params.get("os"), params.get("keyValue"))) {
            int from = Math.min(skip, lines.size());
            int to = Math.min(lines.size(), from + room);
            skip -= from;
            room -= to - from;
            if (to > from) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("order" + orderList.size(), lines.subList(from, to));
                orderList.add(entry);
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("orderList", orderList);
        return Json.ok(map);
    }

    /**
     * The user's orders that myOrder lists for os and key (both optional, as there), newest first:
     * each its goods lines in those states.
     */
    static List<List<Object>> listed(Store store, Map<String, String> user, String os, String key) {
        List<String> states = os == null || os.isEmpty() ? null : Arrays.asList(os.split(","));
        List<Map<String, String>> orders = new ArrayList<>(store.where("orders", "userId", user.get("id")));
        orders.sort(Comparator.comparing((Map<String, String> o) -> o.getOrDefault("addTime", ""))
                .thenComparing(o -> Long.parseLong(o.get("id"))).reversed());
        List<List<Object>> found = new ArrayList<>();
        for (Map<String, String> order : orders) {
            boolean match = key == null || key.isEmpty() || order.get("orderNo").contains(key);
            List<Object> lines = new ArrayList<>();
            for (Map<String, String> goods : store.where("orderGoods", "orderId", order.get("id"))) {
                Map<String, Object> line = line(store, order, goods);
                if (states != null && !states.contains(line.get("order_status"))) {
                    continue;
                }
                match |= goods.get("name").contains(key == null ? "" : key);
                lines.add(line);
            }
            if (match && !lines.isEmpty()) {
                found.add(lines);
            }
        }
        return found;
    }

    /** One goods line of an order as the order lists show it. */
    private static Map<String, Object> line(Store store, Map<String, String> order, Map<String, String> goods) {
        Map<String, String> refund = store.find("refund", "gcId", goods.get("id"));
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("id", order.get("id"));
        line.put("order_id", order.get("orderNo"));
        line.put("gcid", goods.get("id"));
        line.put("goods_name", goods.get("name"));
        line.put("spec_info", goods.getOrDefault("gsp", ""));
        line.put("count", goods.get("count"));
        line.put("ship_price", order.getOrDefault("shipPrice", "0"));
        line.put("store_id", order.getOrDefault("storeId", ""));
        line.put("store_name", order.getOrDefault("storeName", ""));
        line.put("order_status", refund != null ? refund.get("status") : order.get("status"));
        line.put("totalPrice", order.get("totalPrice"));
        line.put("refundStatus", refund != null ? refund.get("refundStatus") : "0");
        line.put("return_status", refund != null ? refund.get("returnStatus") : "0");
        line.put("return_type", refund != null ? "1" : "0");
        line.put("picUrl", goods.getOrDefault("picpath", "") + "/" + goods.getOrDefault("picname", ""));
        return line;
    }

    /**
     * uid, oid (order id), status. map: orderDetail (the goods lines, each with the receiver's
     * trueName, mobile, areaName, address), ship_price, invoiceType ("0" person, "1" company, ""
     * none), invoice, userTicketMoney (the coupon: goods + shipping - what the buyer pays), totalPrice
     * (the goods, without shipping).
     */
    static String orderDetails(Map<String, String> params, Store store) {
        Map<String, String> order = ownOrder(params, store);
        if (order == null) {
            return Json.fail("订单不存在");
        }
        Map<String, String> addr = store.find("address", "id", order.get("addrId"));
        BigDecimal goodsTotal = BigDecimal.ZERO;
        List<Object> lines = new ArrayList<>();
        for (Map<String, String> goods : store.where("orderGoods", "orderId", order.get("id"))) {
            Map<String, Object> line = line(store, order, goods);
            line.put("goodPrice", goods.get("price"));
            line.put("trueName", addr == null ? "" : addr.get("name"));
            line.put("mobile", addr == null ? "" : addr.get("phone"));
            line.put("areaName", addr == null ? "" : areaName(store, addr.get("area")));
            line.put("address", addr == null ? "" : addr.get("address"));
            lines.add(line);
            goodsTotal = goodsTotal.add(new BigDecimal(goods.get("price")).multiply(new BigDecimal(goods.get("count"))));
        }
        String invoice = order.getOrDefault("invoice", "");
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("orderDetail", lines);
        map.put("ship_price", order.getOrDefault("shipPrice", "0"));
        map.put("invoiceType", invoice.isEmpty() ? "" : invoice.equals("个人") ? "0" : "1");
        map.put("invoice", invoice);
        BigDecimal coupon = goodsTotal.add(new BigDecimal(order.get("shipPrice")))
                .subtract(new BigDecimal(order.get("totalPrice")));
        map.put("userTicketMoney", coupon.signum() > 0 ? coupon.setScale(2, RoundingMode.HALF_UP).toPlainString() : "");
        map.put("totalPrice", goodsTotal.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return Json.ok(map);
    }

    /** oid: a shipped order (30) of the user is received and waits for evaluation (40). */
    static String confirm(Map<String, String> params, Store store) {
        Map<String, String> order = ownOrder(params, store);
        if (order == null) {
            return Json.fail("订单不存在");
        }
        if (!"30".equals(order.get("status"))) {
            return Json.fail("该订单不能确认收货");
        }
        order.put("status", "40");
        return answer("确认收货成功");
    }

    /** oid: deletes a cancelled (0) or received (40) order of the user with its goods lines. */
    static String delete(Map<String, String> params, Store store) {
        Map<String, String> order = ownOrder(params, store);
        if (order == null) {
            return Json.fail("订单不存在");
        }
        if (!"0".equals(order.get("status")) && !"40".equals(order.get("status"))) {
            return Json.fail("该订单不能删除");
        }
        store.table("orders").remove(order);
        store.table("orderGoods").removeAll(store.where("orderGoods", "orderId", order.get("id")));
        return answer("删除成功");
    }

    /**
     * oids (order id) and, for each goods line G evaluated: evaluate_info_G (text),
     * evaluate_buyer_valG (1 good, 0 neutral, -1 bad), description_evaluateG, service_evaluateG,
     * ship_evaluateG (stars 1-5). The received order (40) becomes evaluated (50).
     */
    static String evaluate(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        Map<String, String> order = store.find("orders", "id", params.get("oids"));
        if (user == null || order == null || !user.get("id").equals(order.get("userId"))) {
            return Json.fail("订单不存在");
        }
        if (!"40".equals(order.get("status"))) {
            return Json.fail("该订单不能评价");
        }
        for (Map<String, String> goods : store.where("orderGoods", "orderId", order.get("id"))) {
            String g = goods.get("id");
            if (!params.containsKey("evaluate_info_" + g)) {
                continue;
            }
            String level = params.getOrDefault("evaluate_buyer_val" + g, "");
            Map<String, String> e = new LinkedHashMap<>();
            e.put("id", store.nextId("evaluation"));
            e.put("goodsId", goods.get("goodsId"));
            e.put("userId", user.get("id"));
            e.put("type", level.equals("0") ? "2" : level.equals("-1") ? "3" : "1");
            e.put("content", params.get("evaluate_info_" + g));
            e.put("time", now());
            e.put("spec", goods.getOrDefault("gsp", ""));
            e.put("reply", "");
            store.table("evaluation").add(e);
        }
        order.put("status", "50");
        return answer("评价成功");
    }

    /**
     * ofId (order id). map: express (company name), expressNo, transInfo.data [{context, ftime}],
     * oldest first. Once the buyer has given the ship number of a return of the order (the lists
     * offer its tracking with the order id), its parcel back, of which there is no log.
     */
    static String transInfo(Map<String, String> params, Store store) {
        Map<String, String> order = store.find("orders", "id", params.get("ofId"));
        Map<String, String> ship = store.find("shipment", "orderId", params.get("ofId"));
        List<Map<String, String>> logs = store.where("transLog", "orderId", params.get("ofId"));
        for (Map<String, String> refund : store.where("refund", "orderId", params.get("ofId"))) {
            if ("1".equals(refund.get("refundStatus"))) {
                ship = refund;
                logs = List.of();
            }
        }
        if (order == null || ship == null) {
            return Json.fail("暂无物流信息");
        }
        Map<String, String> company = store.find("express", "id", ship.get("express"));
        List<Object> data = new ArrayList<>();
        for (Map<String, String> log : logs) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("context", log.get("context"));
            d.put("ftime", log.get("ftime"));
            data.add(d);
        }
        Map<String, Object> trans = new LinkedHashMap<>();
        trans.put("data", data);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("express", company == null ? "" : company.get("company_name"));
        map.put("expressNo", ship.get("expressNo"));
        map.put("transInfo", trans);
        return answer("查询成功", map);
    }

    /** map.company: [{id, company_name}]. */
    static String expressCompanys(Map<String, String> params, Store store) {
        List<Object> company = new ArrayList<>();
        for (Map<String, String> c : store.table("express")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.get("id"));
            m.put("company_name", c.get("company_name"));
            company.add(m);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("company", company);
        return answer("获取成功", map);
    }

    /**
     * srId (goods line id of the return), express (company id), rec (ship number), spif: the
     * buyer sends back the goods of an agreed return (46, returnStatus 1); refundStatus becomes 1.
     */
    static String reOrderShipSave(Map<String, String> params, Store store) {
        Map<String, String> refund = ownRefund(params.get("srId"), params, store);
        if (refund == null || !"46".equals(refund.get("status")) || !"1".equals(refund.get("returnStatus"))) {
            return Json.fail("该退货不能填写物流");
        }
        if (store.find("express", "id", params.get("express")) == null) {
            return Json.fail("请选择物流公司");
        }
        refund.put("express", params.get("express"));
        refund.put("expressNo", params.get("rec"));
        refund.put("refundStatus", "1");
        return answer("提交成功");
    }

    /**
     * gcid (goods line id). map.refList [{mark (how the order was paid), amount, addTime (seller
     * refunded)}], map.bankCallMsg [{calladdTime (accepted), callBackTime (done)}], empty until
     * the refund got that far.
     */
    static String refundInner(Map<String, String> params, Store store) {
        Map<String, String> refund = ownRefund(params.get("gcid"), params, store);
        if (refund == null) {
            return Json.fail("退款不存在");
        }
        Map<String, String> order = store.find("orders", "id", refund.get("orderId"));
        List<Object> refList = new ArrayList<>();
        if (!refund.getOrDefault("addTime", "").isEmpty()) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("mark", order.getOrDefault("payType", ""));
            r.put("amount", refund.get("amount"));
            r.put("addTime", refund.get("addTime"));
            refList.add(r);
        }
        List<Object> bankCallMsg = new ArrayList<>();
        if (!refund.getOrDefault("acceptTime", "").isEmpty()) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("calladdTime", refund.get("acceptTime"));
            b.put("callBackTime", refund.getOrDefault("doneTime", ""));
            bankCallMsg.add(b);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("refList", refList);
        map.put("bankCallMsg", bankCallMsg);
        return answer("查询成功", map);
    }

    /**
     * gcId (goods line id), rt (return type, 1 = return goods), ct (count), at (amount), rn
     * (reason), si (explanation): applies for a return (45) of a line of a shipped or received
     * order (30, 40) that has none yet.
     */
    static String refundSave(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        Map<String, String> goods = store.find("orderGoods", "id", params.get("gcId"));
        Map<String, String> order = goods == null ? null : store.find("orders", "id", goods.get("orderId"));
        if (user == null || order == null || !user.get("id").equals(order.get("userId"))) {
            return Json.fail("订单不存在");
        }
        if (!"30".equals(order.get("status")) && !"40".equals(order.get("status"))
                || store.find("refund", "gcId", goods.get("id")) != null) {
            return Json.fail("该商品不能申请退货");
        }
        Map<String, String> refund = new LinkedHashMap<>();
        refund.put("id", store.nextId("refund"));
        refund.put("gcId", goods.get("id"));
        refund.put("orderId", order.get("id"));
        refund.put("status", "45");
        refund.put("returnStatus", "0");
        refund.put("refundStatus", "0");
        refund.put("count", params.get("ct"));
        refund.put("amount", params.get("at"));
        refund.put("reason", params.get("rn"));
        refund.put("info", params.get("si"));
        refund.put("express", "");
        refund.put("expressNo", "");
        refund.put("addTime", "");
        refund.put("acceptTime", "");
        refund.put("doneTime", "");
        store.table("refund").add(refund);
        return answer("申请成功");
    }

    /** The names of the area and of the areas above it, the top one first. */
    private static String areaName(Store store, String id) {
        Map<String, String> area = store.find("area", "id", id);
        return area == null ? "" : areaName(store, area.get("parentId")) + area.get("areaName");
    }

    /** The order named by oid if it belongs to the user who sent the request, else null. */
    private static Map<String, String> ownOrder(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        Map<String, String> order = store.find("orders", "id", params.get("oid"));
        return user != null && order != null && user.get("id").equals(order.get("userId")) ? order : null;
    }

    /** The return of this goods line if its order belongs to the user who sent the request, else null. */
    private static Map<String, String> ownRefund(String gcId, Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        Map<String, String> refund = store.find("refund", "gcId", gcId);
        Map<String, String> order = refund == null ? null : store.find("orders", "id", refund.get("orderId"));
        return user != null && order != null && user.get("id").equals(order.get("userId")) ? refund : null;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String answer(String msg) {
        return answer(msg, new LinkedHashMap<>());
    }

    private static String answer(String msg, Map<String, Object> map) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", true);
        answer.put("msg", msg);
        answer.put("map", map);
        return Json.write(answer);
    }
}
