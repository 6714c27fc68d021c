package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;

/** The stand-in backend's account paths (see Backend). */
class UserApi {

    static void register(Backend b) {
        b.route("POST", "login", r -> {
            Map<String, Object> u = findByPhone(b, r.p("loginName"));
            if (u == null || !u.get("password").equals(r.p("password"))) return fail("用户名或密码错误");
            Map<String, Object> env = ok(view(b, u));
            env.put("token", b.login((Integer) u.get("id")));
            return env;
        });
        b.route("POST", "logout", r -> {
            if (r.token != null) b.sessions.remove(r.token);
            return ok(null, "已退出");
        });
        b.route("GET", "isLogin", r -> ok(r.user != null));
    }

    static Map<String, Object> findByPhone(Backend b, String phone) {
        for (Map<String, Object> u : b.users.values()) {
            if (phone.equals(u.get("cellphone"))) return u;
        }
        return null;
    }

    /** Adds an account, as registration does, and returns it. */
    static Map<String, Object> createUser(Backend b, String phone, String password) {
        Map<String, Object> u = new LinkedHashMap<>();
        int id = b.nextId();
        u.put("id", id);
        u.put("cellphone", phone);
        u.put("password", password);
        u.put("name", "");
        u.put("nickName", "家长" + phone.substring(Math.max(0, phone.length() - 4)));
        u.put("headUrl", "");
        u.put("parentType", 0);
        u.put("children", new ArrayList<Map<String, Object>>());
        u.put("linkUser", new ArrayList<Map<String, Object>>());
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("address", "");
        address.put("lat", 0.0);
        address.put("lng", 0.0);
        u.put("userAddress", address);
        b.users.put(id, u);
        return u;
    }

    /** The account as the app's UserInfoView sees it (no password). */
    static Map<String, Object> view(Backend b, Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.remove("password");
        return v;
    }
}
