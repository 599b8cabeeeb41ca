// Part of the stand-in for the shop's server (see ShopServer): tests and local runs only.
package shopstub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Account: login (password or SMS code), registration, SMS codes, login and pay passwords,
 * phone number change and ID certification. Users live in the "user" table; passwords are kept
 * as the app sends them (md5), the ID certification in the user's columns trueName, idc and
 * approve ("true").
 */
public final class AccountApi {
    private AccountApi() {
    }

    public static void register(Map<String, Api> routes) {
        routes.put("login.htm", AccountApi::login);
        routes.put("sms.htm", AccountApi::sms);
        routes.put("quickLogin.htm", AccountApi::quickLogin);
        routes.put("verifyUser.htm", AccountApi::verifyUser);
        routes.put("verify.htm", AccountApi::verify);
        routes.put("reg.htm", AccountApi::reg);
        routes.put("upwd.htm", AccountApi::upwd);
        routes.put("setPayPwd.htm", AccountApi::setPayPwd);
        routes.put("reviseMobile.htm", AccountApi::reviseMobile);
        routes.put("certify.htm", AccountApi::certify);
    }

    /** un (userName or mobile), pw (md5): map with the user's account, ids, head photo and stored pw. */
    static String login(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("用户名或密码错误");
        }
        return loginAnswer(user);
    }

    private static String loginAnswer(Map<String, String> user) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("userName", user.get("userName"));
        map.put("uId", user.get("id"));
        map.put("defAddId", user.getOrDefault("defAddId", ""));
        map.put("mobile", user.get("mobile"));
        map.put("photoName", user.getOrDefault("picName", ""));
        map.put("photoPath", user.getOrDefault("picPath", ""));
        map.put("pw", user.get("pw"));
        return answer("登录成功", map);
    }

    /**
     * m (phone); fast=true (code login) or modify=true (password change) need a registered phone.
     * Sends a new code to m (the answer does not hold it).
     */
    static String sms(Map<String, String> params, Store store) {
        String m = params.get("m");
        if (("true".equals(params.get("fast")) || "true".equals(params.get("modify"))) && store.user(m) == null) {
            return Json.fail("该手机号未注册");
        }
        store.sendSms(m);
        return answer("验证码已发送", new LinkedHashMap<>());
    }

    /** m, ce (SMS code): logs in the user with that mobile, answer as login.htm. */
    static String quickLogin(Map<String, String> params, Store store) {
        if (!codeMatches(params, store)) {
            return Json.fail("验证码错误");
        }
        Map<String, String> user = store.find("user", "mobile", params.get("m"));
        if (user == null) {
            return Json.fail("该手机号未注册");
        }
        return loginAnswer(user);
    }

    /** m: true when no user has this phone yet (free to register or to change to). */
    static String verifyUser(Map<String, String> params, Store store) {
        if (store.user(params.get("m")) != null) {
            return Json.fail("该手机号已注册");
        }
        return answer("手机号可用", new LinkedHashMap<>());
    }

    /** m, ce: true when ce is the last code sent to m. */
    static String verify(Map<String, String> params, Store store) {
        if (!codeMatches(params, store)) {
            return Json.fail("验证码错误");
        }
        return answer("验证成功", new LinkedHashMap<>());
    }

    /** m, ce, pw (md5): adds a user whose account and mobile are m. */
    static String reg(Map<String, String> params, Store store) {
        if (!codeMatches(params, store)) {
            return Json.fail("验证码错误");
        }
        String m = params.get("m");
        if (store.user(m) != null) {
            return Json.fail("该手机号已注册");
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("id", store.nextId("user"));
        user.put("userName", m);
        user.put("mobile", m);
        user.put("pw", params.get("pw"));
        user.put("paypw", "");
        user.put("balance", "0.00");
        user.put("nickName", "");
        store.users.add(user);
        return answer("注册成功", new LinkedHashMap<>());
    }

    /** m, ce, plw (md5): sets the login password of the user with mobile m. */
    static String upwd(Map<String, String> params, Store store) {
        if (!codeMatches(params, store)) {
            return Json.fail("验证码错误");
        }
        Map<String, String> user = store.find("user", "mobile", params.get("m"));
        if (user == null) {
            return Json.fail("该手机号未注册");
        }
        user.put("pw", params.get("plw"));
        return answer("密码修改成功", new LinkedHashMap<>());
    }

    /**
     * Logged-in user; paypw (md5). Without checknum it sets a first pay password; with checknum
     * (the last code sent to the user's mobile) it changes it.
     */
    static String setPayPwd(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        String checknum = params.get("checknum");
        if (checknum == null) {
            if (!user.getOrDefault("paypw", "").isEmpty()) {
                return Json.fail("支付密码已设置");
            }
        } else if (!checknum.equals(store.lastSms(user.get("mobile")))) {
            return Json.fail("验证码错误");
        }
        user.put("paypw", params.get("paypw"));
        return answer(checknum == null ? "支付密码设置成功" : "支付密码修改成功", new LinkedHashMap<>());
    }

    /** Logged-in user; m (new phone), ce (the last code sent to m), plw (login password, md5). */
    static String reviseMobile(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        if (!codeMatches(params, store)) {
            return Json.fail("验证码错误");
        }
        if (!user.get("pw").equalsIgnoreCase(params.get("plw"))) {
            return Json.fail("登录密码错误");
        }
        String m = params.get("m");
        if (store.user(m) != null) {
            return Json.fail("该手机号已注册");
        }
        if (user.get("userName").equals(user.get("mobile"))) {
            user.put("userName", m);
        }
        user.put("mobile", m);
        return answer("手机号修改成功", new LinkedHashMap<>());
    }

    /**
     * Logged-in user. With tn (true name) and idCard: certifies the user. Without: map{trueName,
     * idc} of a certified user.
     */
    static String certify(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("请先登录");
        }
        if (params.containsKey("idCard")) {
            user.put("trueName", params.get("tn"));
            user.put("idc", params.get("idCard"));
            user.put("approve", "true");
            return answer("实名认证成功", new LinkedHashMap<>());
        }
        if (!"true".equals(user.get("approve"))) {
            return Json.fail("未实名认证");
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("trueName", user.get("trueName"));
        map.put("idc", user.get("idc"));
        return answer("success", map);
    }

    /** True when ce is the last code sent to m. */
    static boolean codeMatches(Map<String, String> params, Store store) {
        String ce = params.get("ce");
        return ce != null && ce.equals(store.lastSms(params.get("m")));
    }

    private static String answer(String msg, Map<String, Object> map) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", true);
        answer.put("msg", msg);
        answer.put("map", map);
        return Json.write(answer);
    }
}
