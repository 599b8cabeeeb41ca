// Part of the stand-in for the shop's server (see ShopServer): tests and local runs only.
package shopstub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mine tab: personal center, personal info, head photo, logout, and the message list that
 * LoadMessageData fetches (XML, 900003.htm).
 *
 * User columns used besides the seeded ones: birthday, sex ("1" male, "0" female, "-1" secret,
 * the default), picPath / picName (head photo, under the server's /shoppingm/), photoData (the
 * last uploaded photo, Base64), approve ("true" once the identity is approved).
 */
public final class MineApi {
    /** The os of the order lists whose orders myCenter counts: wait pay, delivery, receipt, review, refund. */
    private static final String[] ORDER_STATES = {"10", "20", "30", "40", "45,46,47,48,49"};

    private MineApi() {
    }

    public static void register(Map<String, Api> routes) {
        routes.put("myCenter.htm", MineApi::myCenter);
        routes.put("myInfo.htm", MineApi::myInfo);
        routes.put("setInfo.htm", MineApi::setInfo);
        routes.put("upload_photo.htm", MineApi::uploadPhoto);
        routes.put("logout.htm", MineApi::logout);
        routes.put("900003.htm", MineApi::messages);
    }

    /**
     * map: userName, usableBalance, approve, payIsNull ("true" when a pay password is set, as the
     * app reads it), retOrderStatusList (5 counts as strings, see ORDER_STATES), picPhoto.
     */
    static String myCenter(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        List<Object> counts = new ArrayList<>();
        for (String os : ORDER_STATES) {
            counts.add(String.valueOf(OrderApi.listed(store, user, os, null).size()));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("userName", user.get("userName"));
        map.put("usableBalance", store.balance(user).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        map.put("approve", String.valueOf("true".equals(user.get("approve"))));
        map.put("payIsNull", String.valueOf(!user.getOrDefault("paypw", "").isEmpty()));
        map.put("retOrderStatusList", Json.write(counts));
        map.put("picPhoto", photo(user));
        return Json.ok(map);
    }

    /** map.userInfo: userName, picPath, picName, mobile, birthday, sex. */
    static String myInfo(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userName", user.get("userName"));
        info.put("picPath", user.getOrDefault("picPath", ""));
        info.put("picName", user.getOrDefault("picName", ""));
        info.put("mobile", user.get("mobile"));
        info.put("birthday", user.getOrDefault("birthday", ""));
        info.put("sex", user.getOrDefault("sex", "-1"));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("userInfo", info);
        return Json.ok(map);
    }

    /** bir (yyyy-MM-dd or empty), e (sex: 1, 0 or -1): stored on the user. */
    static String setInfo(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        String sex = params.getOrDefault("e", "");
        if (!List.of("1", "0", "-1").contains(sex)) {
            return Json.fail("请选择性别");
        }
        user.put("birthday", params.getOrDefault("bir", ""));
        user.put("sex", sex);
        return Json.write(answer("保存成功"));
    }

    /** photo (Base64 picture), suffix (.jpg, .png ...): becomes the user's head photo. */
    static String uploadPhoto(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        String photo = params.getOrDefault("photo", "");
        if (photo.isEmpty() || Base64.getMimeDecoder().decode(photo).length == 0) {
            return Json.fail("请选择图片");
        }
        user.put("picPath", "upload/photo");
        user.put("picName", user.get("id") + params.getOrDefault("suffix", ".jpg"));
        user.put("photoData", photo);
        return Json.write(answer("上传成功"));
    }

    /** The logged-in user's session ends on the app's side; the server only checks who asks. */
    static String logout(Map<String, String> params, Store store) {
        if (store.loggedIn(params) == null) {
            return Json.fail("请先登录");
        }
        return Json.write(answer("退出成功"));
    }

    /**
     * XML, the old message interface: ROOT with RSPCOD 000000 and one GRP (CONTENTID, TITLE,
     * CONTENT, BEGIN_DATE) per row of the message table; RSPCOD 000001 when there is none.
     */
    static String messages(Map<String, String> params, Store store) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ROOT>");
        List<Map<String, String>> rows = store.table("message");
        xml.append("<RSPCOD>").append(rows.isEmpty() ? "000001" : "000000").append("</RSPCOD>");
        for (Map<String, String> m : rows) {
            xml.append("<GRP><CONTENTID>").append(esc(m.get("id"))).append("</CONTENTID><TITLE>")
                    .append(esc(m.get("title"))).append("</TITLE><CONTENT>").append(esc(m.get("content")))
                    .append("</CONTENT><BEGIN_DATE>").append(esc(m.get("beginDate"))).append("</BEGIN_DATE></GRP>");
        }
        return xml.append("</ROOT>").toString();
    }

    /** The uploaded head photo (photoData) of the user whose photo is at this server path, or null. */
    static byte[] photoFile(Store store, String path) {
        for (Map<String, String> user : store.users) {
            if (user.containsKey("photoData") && path.equals("/shoppingm/" + photo(user))) {
                return Base64.getMimeDecoder().decode(user.get("photoData"));
            }
        }
        return null;
    }

    private static String photo(Map<String, String> user) {
        String path = user.getOrDefault("picPath", "");
        return path.isEmpty() ? "" : path + "/" + user.get("picName");
    }

    private static Map<String, Object> answer(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("msg", msg);
        m.put("map", new LinkedHashMap<>());
        return m;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
