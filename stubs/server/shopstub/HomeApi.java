// Part of the stand-in for the shop's server (see ShopServer): tests and local runs only.
package shopstub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Start and home tab: version check, home page, hot goods, seckill (and its page), app download. */
public final class HomeApi {
    private HomeApi() {
    }

    public static void register(Map<String, Api> routes) {
        routes.put("checkVersion.htm", HomeApi::checkVersion);
        routes.put("index.htm", HomeApi::index);
        routes.put("indexHotGoods.htm", HomeApi::hotGoods);
        routes.put("kill.htm", HomeApi::kill);
        routes.put("sekillgoods.htm", HomeApi::seckillPage);
        routes.put("seckillBuy.htm", HomeApi::seckillBuy);
    }

    /** map: version (code), versionName, note. */
    static String checkVersion(Map<String, String> params, Store store) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("version", store.version());
        if (!store.versions.isEmpty()) {
            map.put("versionName", store.versions.get(0).get("name"));
            map.put("note", store.versions.get(0).get("note"));
        }
        return Json.ok(map);
    }

    /** map: data (ad blocks, each with ads), bar (one entry whose photos are the banners), news. */
    static String index(Map<String, String> params, Store store) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> block : store.adBlocks) {
            List<Object> ads = new ArrayList<>();
            for (Map<String, String> ad : store.where("ad", "blockId", block.get("id"))) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("id", ad.get("id"));
                a.put("ad_title", ad.get("title"));
                a.put("ad_text", ad.get("text"));
                a.put("ad_url", ad.get("url"));
                a.put("adphoto", ad.get("photo"));
                ads.add(a);
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", block.get("id"));
            b.put("ap_title", block.get("title"));
            b.put("ap_content", block.get("content"));
            b.put("ads", ads);
            data.add(b);
        }

        List<Object> photos = new ArrayList<>();
        for (Map<String, String> banner : store.banners) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", banner.get("id"));
            p.put("ad_title", banner.get("title"));
            p.put("ad_url", banner.get("url"));
            p.put("photo", banner.get("photo"));
            photos.add(p);
        }
        Map<String, Object> bar = new LinkedHashMap<>();
        bar.put("id", "1");
        bar.put("photos", photos);

        List<Object> news = new ArrayList<>();
        for (Map<String, String> n : store.news) {
            news.add(Json.pick(n, "id", "title", "url", "addTime"));
        }

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("data", data);
        map.put("bar", List.of(bar));
        map.put("news", news);
        return Json.ok(map);
    }

    /** map: goods, one page (currentPage from 1, pageSize) of goods, best sellers first. */
    static String hotGoods(Map<String, String> params, Store store) {
        int page = Math.max(1, intParam(params, "currentPage", 1));
        int size = Math.max(1, intParam(params, "pageSize", 10));
        List<Map<String, String>> sorted = new ArrayList<>(store.goods);
        sorted.sort(Comparator.comparingLong((Map<String, String> g) -> Long.parseLong(g.get("salenum"))).reversed());

        List<Object> goods = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(sorted.size(), page * size); i++) {
            Map<String, String> g = sorted.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", g.get("id"));
            item.put("goods_name", g.get("name"));
            item.put("goods_price", g.get("goods_price"));
            item.put("store_price", g.get("store_price"));
            item.put("goods_current_price", store.price(g));
            item.put("activity_status", g.get("activity_status"));
            item.put("goods_salenum", g.get("salenum"));
            item.put("goods_store_id", g.get("storeId"));
            item.put("picpath", g.get("picpath"));
            item.put("picname", g.get("picname"));
            goods.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("goods", goods);
        return Json.ok(map);
    }

    /**
     * map: time (seconds left in the current session), zone (hour the session started), killList.
     * Sessions are two hours long and start at even hours.
     */
    static String kill(Map<String, String> params, Store store) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = now.truncatedTo(ChronoUnit.HOURS).withHour(now.getHour() / 2 * 2);
        long left = ChronoUnit.SECONDS.between(now, start.plusHours(2));
        String startText = start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        List<Object> killList = new ArrayList<>();
        for (Map<String, String> s : store.seckills) {
            Map<String, String> g = store.goods(s.get("goodsId"));
            if (g == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", s.get("id"));
            item.put("goods_id", g.get("id"));
            item.put("seckill_price", s.get("seckill_price"));
            item.put("current_price", g.get("store_price"));
            item.put("seckill_time", startText);
            item.put("picUrl", g.get("picpath") + "/" + g.get("picname"));
            killList.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("time", String.valueOf(left));
        map.put("zone", String.valueOf(start.getHour()));
        map.put("killList", killList);
        return Json.ok(map);
    }

    /**
     * userName, password (md5; the app puts them in the address): the seckill page, as HTML (not
     * JSON), listing the current session's seckill goods at their seckill price. A goods' button
     * buys one through seckillBuy.htm and hands the order to the app (Highdamage.goPay).
     */
    static String seckillPage(Map<String, String> params, Store store) {
        String user = "un=" + URLEncoder.encode(params.getOrDefault("userName", ""), StandardCharsets.UTF_8)
                + "&pw=" + URLEncoder.encode(params.getOrDefault("password", ""), StandardCharsets.UTF_8);
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>秒杀</title>"
                + "<script>function buy(url) { fetch(url).then(function (r) { return r.json(); }).then(function (a) {"
                + " if (a.result) { Highdamage.goPay(a.map.ofIds, a.map.total_price); } else { alert(a.msg); } }); }"
                + "</script></head><body><h1>限时秒杀</h1>");
        for (Map<String, String> s : store.seckills) {
            Map<String, String> g = store.goods(s.get("goodsId"));
            if (g != null) {
                page.append("<p>").append(g.get("name")).append(" 秒杀价：￥").append(s.get("seckill_price"))
                        .append(" <button onclick=\"buy('/shoppingm/m/seckillBuy.htm?").append(user).append("&id=")
                        .append(s.get("id")).append("')\">立即抢购</button></p>");
            }
        }
        return page.append("</body></html>").toString();
    }

    /**
     * un, pw, id (of the seckill row): orders one of its goods at the seckill price for the user,
     * to the default address, as CartApi.addOrder orders cart rows; answers as addOrder does
     * (map.ofIds, map.total_price).
     */
    static String seckillBuy(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        Map<String, String> s = store.find("seckill", "id", params.get("id"));
        Map<String, String> g = s == null ? null : store.goods(s.get("goodsId"));
        if (user == null || g == null) {
            return Json.fail(user == null ? "请先登录" : "商品不存在");
        }
        Map<String, String> row = GoodsApi.newCartRow(store, user, g, "");
        row.put("count", "1");
        row.put("price", s.get("seckill_price"));
        Map<String, String> order = new HashMap<>(params);
        order.put("gcids", row.get("id"));
        order.put("addrId", user.get("defAddId"));
        String answer = CartApi.addOrder(order, store);
        store.table("cart").remove(row); // addOrder took it out unless it refused the order
        return answer;
    }

    /**
     * Body of downLoadApp.htm (served by ShopServer as a file, not JSON): 4 KB made from the
     * store's version, the same for the same version.
     */
    public static byte[] appFile(Store store) {
        byte[] out = new byte[4096];
        byte[] head = ("shopstub app file, version " + store.version() + "\n").getBytes(StandardCharsets.UTF_8);
        new Random(store.version().hashCode()).nextBytes(out);
        System.arraycopy(head, 0, out, 0, head.length);
        return out;
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
