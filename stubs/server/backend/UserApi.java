package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static backend.Backend.fail;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.pick;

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
        b.route("GET", "init", r -> {
            boolean near = r.d("lat") != 0 || r.d("lng") != 0;
            int count = 0;
            for (Map<String, Object> o : b.seedList("orgs")) {
                if (!near || Backend.distance(r.d("lat"), r.d("lng"), num(o.get("lat")), num(o.get("lng"))) <= 10000) count++;
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("imghost", b.host());
            v.put("videohost", b.host());
            v.put("orgcount", count);
            v.put("advice", "为孩子找到合适的兴趣班");
            v.put("promotion", "新用户注册即可免费预约试听");
            return ok(v);
        });

        // registration and password recovery: code by SMS, then a uuid for the phone, then the account
        Map<String, String> regUuids = new ConcurrentHashMap<>(), findbackUuids = new ConcurrentHashMap<>();
        b.route("GET", "reg/verificode", r -> {
            if (r.p("cellphone").isEmpty()) return fail("请输入手机号");
            if (findByPhone(b, r.p("cellphone")) != null) return fail("该手机号已注册");
            return sendCode(b, r.p("cellphone"));
        });
        b.route("POST", "reg/checkcode", r -> checkCode(b, r, regUuids));
        b.route("POST", "reg/reg", r -> {
            String phone = r.p("cellphone");
            if (r.p("uuid").isEmpty() || !r.p("uuid").equals(regUuids.get(phone))) return fail("请先验证手机号");
            if (findByPhone(b, phone) != null) return fail("该手机号已注册");
            if (r.p("password").isEmpty()) return fail("请输入密码");
            regUuids.remove(phone);
            Map<String, Object> u = createUser(b, phone, r.p("password"));
            Map<String, Object> env = ok(view(b, u), "注册成功");
            env.put("token", b.login((Integer) u.get("id")));
            return env;
        });
        b.route("GET", "pwd/findback/verificode", r -> {
            if (findByPhone(b, r.p("cellphone")) == null) return fail("该手机号未注册");
            return sendCode(b, r.p("cellphone"));
        });
        b.route("POST", "pwd/findback/checkcode", r -> checkCode(b, r, findbackUuids));
        b.route("POST", "pwd/findback/reset", r -> {
            String phone = r.p("cellphone");
            Map<String, Object> u = findByPhone(b, phone);
            if (u == null) return fail("该手机号未注册");
            if (r.p("uuid").isEmpty() || !r.p("uuid").equals(findbackUuids.get(phone))) return fail("请先验证手机号");
            if (r.p("password").isEmpty()) return fail("请输入新密码");
            findbackUuids.remove(phone);
            u.put("password", r.p("password"));
            return ok(null, "密码已重置");
        });
        b.route("POST", "pwd/reset", r -> {
            Map<String, Object> u = r.user();
            if (!u.get("password").equals(r.p("oldpassword"))) return fail("原密码错误");
            if (r.p("password").isEmpty()) return fail("请输入新密码");
            u.put("password", r.p("password"));
            return ok(null, "密码已修改");
        });

        // the account and its children
        b.route("GET", "user/getUserInfo", r -> ok(view(b, r.user())));
        b.route("POST", "user/updateUserInfo", r -> {
            Map<String, Object> u = r.user();
            u.put("name", r.p("name"));
            u.put("nickName", r.p("nickName"));
            u.put("parentType", r.i("parentType"));
            if (!r.p("headPic").isEmpty()) u.put("headUrl", r.p("headPic"));
            return ok(null, "修改成功");
        });
        b.route("POST", "user/addChildInfo", r -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", b.nextId());
            fillChild(c, r);
            children(r.user()).add(c);
            return ok(c, "添加成功");
        });
        b.route("POST", "user/updateChildInfo", r -> {
            Map<String, Object> c = child(r.user(), r.i("id"));
            if (c == null) return fail("宝宝信息不存在");
            fillChild(c, r);
            return ok(c, "修改成功");
        });
        b.route("POST", "user/removeChildInfo", r -> {
            Map<String, Object> c = child(r.user(), r.i("childId"));
            if (c == null) return fail("宝宝信息不存在");
            children(r.user()).remove(c);
            return ok(null, "删除成功");
        });
        b.route("GET", "family/childs", r -> ok(children(r.user())));
        b.route("POST", "family/bind/invite", r -> {
            Map<String, Object> u = r.user();
            if (r.p("cellphone").isEmpty()) return fail("请选择联系人");
            Map<String, Object> other = findByPhone(b, r.p("cellphone").replaceAll("[\\s-]", ""));
            if (other == null) return fail("该手机号未注册");
            if (other == u) return fail("不能绑定自己");
            link(u, other);
            link(other, u);
            return ok(null, "绑定成功");
        });

        // what the user keeps and receives
        b.route("GET", "user/getUserCollection", r -> {
            int uid = r.uid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : b.rows("collections")) {
                if (num(c.get("userId")) == uid && num(c.get("type")) == r.i("type")) out.add(new LinkedHashMap<>(c));
            }
            return ok(newestFirst(out));
        });
        b.route("POST", "user/getUserMessages", r -> {
            int uid = r.uid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : b.rows("messages")) {
                if (num(m.get("toUserId")) == uid && String.valueOf(m.get("createTime")).compareTo(r.p("lastTime")) > 0) {
                    out.add(new LinkedHashMap<>(m));
                }
            }
            return ok(newestFirst(out));
        });
        b.route("POST", "sys/feedback", r -> {
            if (r.p("comment").trim().isEmpty()) return fail("请输入反馈内容");
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", b.nextId());
            f.put("userId", r.user == null ? 0 : r.user.get("id"));
            f.put("comment", r.p("comment"));
            f.put("createTime", Backend.now());
            b.table("feedback").add(f);
            return ok(null, "感谢您的反馈");
        });
    }

    static Map<String, Object> sendCode(Backend b, String phone) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        b.sendSms(phone, code);
        return ok(null, "验证码已发送");
    }

    static Map<String, Object> checkCode(Backend b, Backend.Req r, Map<String, String> uuids) {
        String phone = r.p("cellphone");
        if (r.p("code").isEmpty() || !r.p("code").equals(b.smsCode(phone))) return fail("验证码错误");
        b.smsCodes.remove(phone);
        String uuid = UUID.randomUUID().toString();
        uuids.put(phone, uuid);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("uuid", uuid);
        return ok(v);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> children(Map<String, Object> u) {
        return (List<Map<String, Object>>) u.get("children");
    }

    static Map<String, Object> child(Map<String, Object> u, int id) {
        for (Map<String, Object> c : children(u)) {
            if (num(c.get("id")) == id) return c;
        }
        return null;
    }

    static void fillChild(Map<String, Object> c, Backend.Req r) {
        // kept as a date and answered as YYYY-MM-DD, whatever padding the app sent ("2020-3-5")
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(r.p("birthday").trim(), DateTimeFormatter.ofPattern("y-M-d"));
        } catch (DateTimeParseException e) {
            throw new Backend.Reply(fail("生日格式错误"));
        }
        c.put("name", r.p("name"));
        c.put("gender", r.i("gender"));
        c.put("birthday", birthday.toString());
    }

    /** Adds other to u's linkUser (by id; view() fills in the rest) unless it is there already. */
    @SuppressWarnings("unchecked")
    static void link(Map<String, Object> u, Map<String, Object> other) {
        List<Map<String, Object>> links = (List<Map<String, Object>>) u.get("linkUser");
        for (Map<String, Object> l : links) {
            if (l.get("id").equals(other.get("id"))) return;
        }
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("id", other.get("id"));
        links.add(l);
    }

    /** Sorts rows by createTime, then id, newest first. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        list.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("createTime")))
                .thenComparingDouble(m -> num(m.get("id"))).reversed());
        return list;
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

    /** The account as the app's UserInfoView sees it (no password), with its favourites count and linked users. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> view(Backend b, Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.remove("password");
        v.put("children", new ArrayList<>(children(u)));
        List<Map<String, Object>> links = new ArrayList<>();
        for (Map<String, Object> l : (List<Map<String, Object>>) u.get("linkUser")) {
            Map<String, Object> other = b.users.get(l.get("id"));
            if (other != null) links.add(pick(other, "id", "nickName", "headUrl"));
        }
        v.put("linkUser", links);
        int count = 0;
        for (Map<String, Object> c : b.rows("collections")) {
            if (num(c.get("userId")) == num(u.get("id"))) count++;
        }
        v.put("collectionNum", count);
        return v;
    }
}
