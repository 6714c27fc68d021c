package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.grid;
import static backend.Backend.ok;
import static backend.Backend.pick;

/** The stand-in backend's paths for institutions' shares ("moments") and their comments (see Backend). */
class ShareApi {

    static void register(Backend b) {
        // the seed comments join the table that replies are kept in
        for (Map<String, Object> s : b.seedList("shares")) {
            for (Object o : (List<?>) s.get("comments")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) o);
                keep(b, s, c, 0);
            }
        }

        b.route("GET", "share/list", r -> {
            r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : shares(b, r.i("orgId"))) list.add(shareView(b, s));
            return ok(grid(list, r));
        });
        b.route("GET", "share/comment/list", r -> {
            if (share(b, r.p("shareId")) == null) return fail("分享不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : comments(b, r.p("shareId"))) list.add(commentView(c));
            list.sort(Comparator.comparing(c -> (String) c.get("createTime"), Comparator.reverseOrder()));
            return ok(grid(list, r));
        });
        b.route("POST", "share/comment/reply", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> s = share(b, r.p("shareId"));
            if (s == null) return fail("分享不存在");
            if (r.p("content").trim().isEmpty()) return fail("请输入消息内容");
            Map<String, Object> c = pick(u, "nickName", "headUrl");
            c.put("content", r.p("content"));
            c.put("createTime", Backend.now());
            return ok(commentView(keep(b, s, c, u.get("id"))), "评论成功");
        });
    }

    /** The shares of one institution (all when orgId is 0), newest first. */
    static List<Map<String, Object>> shares(Backend b, int orgId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : b.seedList("shares")) {
            if (orgId == 0 || s.get("orgId").equals(orgId)) list.add(s);
        }
        list.sort(Comparator.comparing(s -> (String) s.get("createTime"), Comparator.reverseOrder()));
        return list;
    }

    /** The share as ShareDataView: its institution as simpleOrg and its comment count. */
    static Map<String, Object> shareView(Backend b, Map<String, Object> s) {
        Map<String, Object> v = new LinkedHashMap<>(s);
        v.remove("comments");
        v.put("id", String.valueOf(s.get("id")));
        Map<String, Object> o = OrgApi.org(b, (Integer) s.get("orgId"));
        Map<String, Object> org = new LinkedHashMap<>();
        org.put("id", o.get("id"));
        org.put("name", o.get("name"));
        org.put("logo", o.get("logo"));
        v.put("simpleOrg", org);
        v.put("commCount", comments(b, String.valueOf(s.get("id"))).size());
        return v;
    }

    private static Map<String, Object> share(Backend b, String id) {
        for (Map<String, Object> s : b.seedList("shares")) if (String.valueOf(s.get("id")).equals(id.trim())) return s;
        return null;
    }

    private static List<Map<String, Object>> comments(Backend b, String shareId) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (b.table("shareComments")) {
            for (Map<String, Object> c : b.table("shareComments")) if (c.get("shareId").equals(shareId.trim())) list.add(c);
        }
        return list;
    }

    /** Keeps comment c (with its writer's nickName and headUrl) on share s, written by the user userId; returns it. */
    private static Map<String, Object> keep(Backend b, Map<String, Object> s, Map<String, Object> c, Object userId) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", userId);
        user.putAll(pick(c, "nickName", "headUrl"));
        c.put("user", user);
        c.put("landlord", false);
        c.put("shareId", String.valueOf(s.get("id")));
        b.table("shareComments").add(c);
        return c;
    }

    private static Map<String, Object> commentView(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        v.remove("shareId");
        return v;
    }
}
