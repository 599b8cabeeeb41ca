// Part of the stand-in for the shop's server (see ShopServer): tests and local runs only.
package shopstub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sort tab and goods: classes, goods lists, goods details (specs, reviews, favourites, add to
 * cart, buy now) and stores (info, goods, classes, follow).
 *
 * Tables: class, goods, store (seeded); spec (a goods' spec values: name is the group, addPrice is
 * added to the selling price when the value is chosen), goodsPhoto (more pictures of a goods),
 * evaluation (reviews: type 1 good, 2 neutral, 3 bad); goodsFavorite and storeFavorite (userId with
 * goodsId / storeId); cart (rows: id, userId, goodsId, count, gsp, price, name, storeId, picpath,
 * picname).
 */
public final class GoodsApi {
    private GoodsApi() {
    }

    public static void register(Map<String, Api> routes) {
        routes.put("goodsClassify.htm", GoodsApi::classify);
        routes.put("goodsList.htm", GoodsApi::goodsList);
        routes.put("goodDetails.htm", GoodsApi::details);
        routes.put("loadGoodGsp.htm", GoodsApi::gspPrice);
        routes.put("goodsEvaluation.htm", GoodsApi::evaluationCount);
        routes.put("goodsEvaluationList.htm", GoodsApi::evaluationList);
        routes.put("addGoodsFavorite.htm", (p, s) -> favorite(p, s, "goodsFavorite", "goodsId", true));
        routes.put("delGoodsFavorite.htm", (p, s) -> favorite(p, s, "goodsFavorite", "goodsId", false));
        routes.put("addCart.htm", (p, s) -> toCart(p, s, false));
        routes.put("buyNow.htm", (p, s) -> toCart(p, s, true));
        routes.put("storeInfo.htm", GoodsApi::storeInfo);
        routes.put("storeGoods.htm", GoodsApi::storeGoods);
        routes.put("storeGoodsSearch.htm", GoodsApi::storeGoods);
        routes.put("storeGoodsType.htm", GoodsApi::storeTypes);
        routes.put("addStoreFavorite.htm", (p, s) -> favorite(p, s, "storeFavorite", "storeId", true));
        routes.put("delStoreFavorite.htm", (p, s) -> favorite(p, s, "storeFavorite", "storeId", false));
    }

    /** pid: parent class id, "" for the top classes. map.goodsClass: [{id, className, parent_id}]. */
    static String classify(Map<String, String> params, Store store) {
        String pid = params.getOrDefault("pid", "");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : store.where("class", "parentId", pid.isEmpty() ? "0" : pid)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", c.get("id"));
            item.put("className", c.get("name"));
            item.put("parent_id", c.get("parentId"));
            out.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("goodsClass", out);
        return Json.ok(map);
    }

    /** keyword (part of the name, "" = any), gcId (class or any class under it, "" = any), currentPage, pageSize. */
    static String goodsList(Map<String, String> params, Store store) {
        String keyword = params.getOrDefault("keyword", "").toLowerCase();
        String gcId = params.getOrDefault("gcId", "");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> g : store.goods) {
            if (g.get("name").toLowerCase().contains(keyword) && (gcId.isEmpty() || inClass(store, g, gcId))) {
                found.add(g);
            }
        }
        List<Object> goods = new ArrayList<>();
        for (Map<String, String> g : page(found, params)) {
            Map<String, Object> item = listItem(g);
            item.put("goods_price", g.get("goods_price"));
            item.put("goods_current_price", store.price(g));
            item.put("activity_status", g.get("activity_status"));
            item.put("goods_store_id", g.get("storeId"));
            Map<String, String> st = store.find("store", "id", g.get("storeId"));
            item.put("store_name", st == null ? "" : st.get("name"));
            goods.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("goods", goods);
        return Json.ok(map);
    }

    /** id, uid (the favourite mark is for the signed-in user). */
    static String details(Map<String, String> params, Store store) {
        Map<String, String> g = store.goods(params.get("id"));
        if (g == null) {
            return Json.fail("商品不存在");
        }
        Map<String, String> user = store.loggedIn(params);
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("goods_name", g.get("name"));
        goods.put("goods_price", g.get("goods_price"));
        goods.put("storeprice", g.get("store_price"));
        goods.put("goods_current_price", store.price(g));
        goods.put("activity_status", g.get("activity_status"));
        goods.put("express_fee", CartApi.shipping(new BigDecimal(store.price(g))).toPlainString());
        goods.put("sales_nub", g.get("salenum"));
        goods.put("favorite_nub", String.valueOf(store.where("goodsFavorite", "goodsId", g.get("id")).size()));
        goods.put("goodsFav", user != null && mark(store, "goodsFavorite", "goodsId", user, g.get("id")) != null ? 1 : 0);

        Map<String, String> st = store.find("store", "id", g.get("storeId"));
        Map<String, Object> storeInfo = new LinkedHashMap<>();
        storeInfo.put("id", g.get("storeId"));
        storeInfo.put("store_name", st == null ? "" : st.get("name"));

        List<Object> photos = new ArrayList<>();
        photos.add(Map.of("path", g.get("picpath") + "/" + g.get("picname")));
        for (Map<String, String> p : store.where("goodsPhoto", "goodsId", g.get("id"))) {
            photos.add(Map.of("path", p.get("path")));
        }

        // one entry per spec group, ids and values comma-joined in the same order
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        for (Map<String, String> s : store.where("spec", "goodsId", g.get("id"))) {
            groups.computeIfAbsent(s.get("name"), k -> new ArrayList<>()).add(s);
        }
        List<Object> specs = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> e : groups.entrySet()) {
            List<String> ids = new ArrayList<>();
            List<String> vals = new ArrayList<>();
            for (Map<String, String> s : e.getValue()) {
                ids.add(s.get("id"));
                vals.add(s.get("value"));
            }
            Map<String, Object> spec = new LinkedHashMap<>();
            spec.put("id", String.join(",", ids));
            spec.put("name", e.getKey());
            spec.put("val", String.join(",", vals));
            specs.add(spec);
        }

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("goods", goods);
        map.put("store_info", storeInfo);
        map.put("photoList", photos);
        map.put("specList", specs);
        return Json.ok(map);
    }

    /** id, gsp (chosen spec value ids, comma-separated). map.price. */
    static String gspPrice(Map<String, String> params, Store store) {
        Map<String, String> g = store.goods(params.get("id"));
        if (g == null) {
            return Json.fail("商品不存在");
        }
        return Json.ok(Map.of("price", price(store, g, params.getOrDefault("gsp", ""))));
    }

    /** id. map: totalNub, goodNub, commonNub, badNub. */
    static String evaluationCount(Map<String, String> params, Store store) {
        List<Map<String, String>> all = store.where("evaluation", "goodsId", params.get("id"));
        int[] nub = new int[4];
        for (Map<String, String> e : all) {
            nub[Integer.parseInt(e.get("type"))]++;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("totalNub", String.valueOf(all.size()));
        map.put("goodNub", String.valueOf(nub[1]));
        map.put("commonNub", String.valueOf(nub[2]));
        map.put("badNub", String.valueOf(nub[3]));
        return Json.ok(map);
    }

    /** id, type (0 all, 1 good, 2 neutral, 3 bad). map.list: [{name, content, time, spec, recontent, imgUrl}]. */
    static String evaluationList(Map<String, String> params, Store store) {
        String type = params.getOrDefault("type", "0");
        List<Object> list = new ArrayList<>();
        for (Map<String, String> e : store.where("evaluation", "goodsId", params.get("id"))) {
            if (!type.equals("0") && !type.equals(e.get("type"))) {
                continue;
            }
            Map<String, String> u = store.find("user", "id", e.get("userId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", u == null ? "" : u.get("nickName"));
            item.put("content", e.get("content"));
            item.put("time", e.get("time"));
            item.put("spec", e.get("spec"));
            item.put("recontent", e.get("reply"));
            item.put("imgUrl", "upload/user/" + e.get("userId") + ".png");
            list.add(item);
        }
        return Json.ok(Map.of("list", list));
    }

    /** uid, id: marks (add) or unmarks the goods or store for the signed-in user. */
    static String favorite(Map<String, String> params, Store store, String table, String column, boolean add) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        String id = params.get("id");
        if (column.equals("goodsId") ? store.goods(id) == null : store.find("store", "id", id) == null) {
            return Json.fail(column.equals("goodsId") ? "商品不存在" : "店铺不存在");
        }
        Map<String, String> row = mark(store, table, column, user, id);
        if (add) {
            if (row != null) {
                return Json.fail(column.equals("goodsId") ? "已经收藏过了" : "已经关注过了");
            }
            row = new LinkedHashMap<>();
            row.put("id", store.nextId(table));
            row.put("userId", user.get("id"));
            row.put(column, id);
            store.table(table).add(row);
        } else {
            if (row == null) {
                return Json.fail(column.equals("goodsId") ? "没有收藏该商品" : "没有关注该店铺");
            }
            store.table(table).remove(row);
        }
        return message(column.equals("goodsId") ? (add ? "收藏成功" : "已取消收藏") : (add ? "关注成功" : "已取消关注"),
                new LinkedHashMap<>());
    }

    /**
     * uid, id, count, gsp. Add to cart: the count joins the user's row of the same goods and
     * specs, or a new row. Buy now: always a new row, its id answered as map.gcid.
     */
    static String toCart(Map<String, String> params, Store store, boolean buyNow) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        Map<String, String> g = store.goods(params.get("id"));
        if (g == null) {
            return Json.fail("商品不存在");
        }
        int count = intParam(params, "count", 0);
        if (count < 1) {
            return Json.fail("数量不正确");
        }
        String gsp = params.getOrDefault("gsp", "");
        Map<String, String> row = null;
        if (!buyNow) {
            for (Map<String, String> r : store.where("cart", "userId", user.get("id"))) {
                if (r.get("goodsId").equals(g.get("id")) && r.get("gsp").equals(gsp)) {
                    row = r;
                }
            }
        }
        int total = count + (row == null ? 0 : Integer.parseInt(row.get("count")));
        if (total > Integer.parseInt(g.get("inventory"))) {
            return Json.fail("库存不足");
        }
        if (row == null) {
            row = newCartRow(store, user, g, gsp);
        }
        row.put("count", String.valueOf(total));
        if (buyNow) {
            return message("success", Map.of("gcid", row.get("id")));
        }
        return message("加入购物车成功", new LinkedHashMap<>());
    }

    /** A new row in the user's cart: the goods with these specs at its price, count not set yet. */
    static Map<String, String> newCartRow(Store store, Map<String, String> user, Map<String, String> g, String gsp) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", store.nextId("cart"));
        row.put("userId", user.get("id"));
        row.put("goodsId", g.get("id"));
        row.put("count", "");
        row.put("gsp", gsp);
        row.put("price", price(store, g, gsp));
        row.put("name", g.get("name"));
        row.put("storeId", g.get("storeId"));
        row.put("picpath", g.get("picpath"));
        row.put("picname", g.get("picname"));
        store.table("cart").add(row);
        return row;
    }

    /** id, uid. map.store: store_name, careNum, userCare, path1, headWidth, headHeight. */
    static String storeInfo(Map<String, String> params, Store store) {
        Map<String, String> st = store.find("store", "id", params.get("id"));
        if (st == null) {
            return Json.fail("店铺不存在");
        }
        Map<String, String> user = store.loggedIn(params);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("store_name", st.get("name"));
        info.put("careNum", String.valueOf(store.where("storeFavorite", "storeId", st.get("id")).size()));
        info.put("userCare", user != null && mark(store, "storeFavorite", "storeId", user, st.get("id")) != null ? 1 : 0);
        info.put("path1", st.get("logo"));
        info.put("headWidth", "");
        info.put("headHeight", "");
        return Json.ok(Map.of("store", info));
    }

    /**
     * id (store), currentPage, pageSize, and gcId (class or any class under it, "" = all) or
     * keyword (part of the name). map.goods: [{id, goods_name, store_price, picpath, picname}].
     */
    static String storeGoods(Map<String, String> params, Store store) {
        String keyword = params.getOrDefault("keyword", "").toLowerCase();
        String gcId = params.getOrDefault("gcId", "");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> g : store.where("goods", "storeId", params.get("id"))) {
            if (g.get("name").toLowerCase().contains(keyword) && (gcId.isEmpty() || inClass(store, g, gcId))) {
                found.add(g);
            }
        }
        List<Object> goods = new ArrayList<>();
        for (Map<String, String> g : page(found, params)) {
            goods.add(listItem(g));
        }
        return Json.ok(Map.of("goods", goods));
    }

    /** id (store). map.types: the classes of the store's goods, [{id, className}]. */
    static String storeTypes(Map<String, String> params, Store store) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> g : store.where("goods", "storeId", params.get("id"))) {
            ids.add(g.get("classId"));
        }
        List<Object> types = new ArrayList<>();
        for (String id : ids) {
            Map<String, String> c = store.find("class", "id", id);
            if (c != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                item.put("className", c.get("name"));
                types.add(item);
            }
        }
        return Json.ok(Map.of("types", types));
    }

    private static Map<String, Object> listItem(Map<String, String> g) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", g.get("id"));
        item.put("goods_name", g.get("name"));
        item.put("store_price", g.get("store_price"));
        item.put("picpath", g.get("picpath"));
        item.put("picname", g.get("picname"));
        return item;
    }

    /** Whether the goods is in the class or in a class under it. */
    private static boolean inClass(Store store, Map<String, String> goods, String classId) {
        Map<String, String> c = store.find("class", "id", goods.get("classId"));
        while (c != null) {
            if (c.get("id").equals(classId)) {
                return true;
            }
            c = store.find("class", "id", c.get("parentId"));
        }
        return false;
    }

    /** The selling price (see Store.price) plus the addPrice of each chosen spec value of this goods. */
    private static String price(Store store, Map<String, String> goods, String gsp) {
        BigDecimal price = new BigDecimal(store.price(goods));
        for (String id : gsp.split(",")) {
            Map<String, String> s = store.find("spec", "id", id.trim());
            if (s != null && s.get("goodsId").equals(goods.get("id")) && !s.get("addPrice").isEmpty()) {
                price = price.add(new BigDecimal(s.get("addPrice")));
            }
        }
        return price.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** The user's row in a favourite table for this goods or store id, or null. */
    private static Map<String, String> mark(Store store, String table, String column, Map<String, String> user, String id) {
        for (Map<String, String> row : store.where(table, "userId", user.get("id"))) {
            if (id != null && id.equals(row.get(column))) {
                return row;
            }
        }
        return null;
    }

    private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> params) {
        int page = Math.max(1, intParam(params, "currentPage", 1));
        int size = Math.max(1, intParam(params, "pageSize", 10));
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** A success answer with its own message. */
    private static String message(String msg, Map<String, ?> map) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("msg", msg);
        m.put("map", map);
        return Json.write(m);
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
