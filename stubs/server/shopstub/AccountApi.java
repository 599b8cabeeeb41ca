package shopstub;

import java.util.LinkedHashMap;
import java.util.Map;

/** Account: login. */
public final class AccountApi {
    private AccountApi() {
    }

    public static void register(Map<String, Api> routes) {
        routes.put("login.htm", AccountApi::login);
    }

    /** un (userName or mobile), pw (md5): map with the user's account, ids and stored pw. */
    static String login(Map<String, String> params, Store store) {
        Map<String, String> user = store.loggedIn(params);
        if (user == null) {
            return Json.fail("用户名或密码错误");
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("userName", user.get("userName"));
        map.put("uId", user.get("id"));
        map.put("defAddId", user.getOrDefault("defAddId", ""));
        map.put("mobile", user.get("mobile"));
        map.put("photoName", "");
        map.put("photoPath", "");
        map.put("pw", user.get("pw"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", true);
        answer.put("msg", "登录成功");
        answer.put("map", map);
        return Json.write(answer);
    }
}
