package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Backend.ok;

/**
 * The stand-in backend's circle paths (see Backend): post types (seed "postTypes"), posts with
 * their likes, comments and collections, the user's circle location, and the class records
 * (organisation + course category) that the rankings count. Posts, comments, circle locations and
 * class records live in the tables "circlePosts", "circleComments", "circleGeos" and
 * "circleUserInfos".
 */
class CircleApi {

    /** "Near" means within this many metres. */
    static final double RADIUS = 5000;

    /** The form prefix PublishContentActivity uses for each post type's own fields. */
    static final String[] FORMS = {"", "recommendPostForm", "activityPostForm", "helpPostForm", "", "exchangePostForm"};

    @SuppressWarnings("unchecked")
    static void register(Backend b) {
        b.route("GET", "circle/getPostTypeList", r -> ok(b.seedList("postTypes")));

        b.route("POST", "circlepost", r -> {
            int uid = r.uid();
            int type = r.i("type");
            if (postType(b, type) == null) return fail("请选择帖子类型");
            if (r.p("title").trim().isEmpty()) return fail("请输入标题");
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", b.nextId());
            p.put("userId", uid);
            p.put("type", type);
            p.put("title", r.p("title"));
            p.put("content", r.p("content"));
            p.put("address", r.p("address"));
            p.put("lat", r.d("lat"));
            p.put("lng", r.d("lng"));
            List<String> imgs = new ArrayList<>();
            for (String s : r.p("pics").split(",")) if (!s.trim().isEmpty()) imgs.add(s.trim());
            p.put("imgUrls", imgs);
            p.put("ext", ext(r, type < FORMS.length ? FORMS[type] : ""));
            p.put("likeUserIds", new ArrayList<Integer>());
            p.put("commCount", 0);
            p.put("createTime", Backend.now());
            b.table("circlePosts").add(p);
            return ok(view(b, p, uid), "发布成功");
        });

        b.route("GET", "circlepost", r -> {
            List<Map<String, Object>> list = near(b, r.d("lat"), r.d("lng"), r.i("type"));
            return ok(single("pageinfo", pageinfo(views(b, list, r), r)));
        });

        b.route("GET", "circlepost/mycircle", r -> {
            double lat = r.d("lat"), lng = r.d("lng");
            Set<Object> parents = new HashSet<>();
            for (Map<String, Object> p : near(b, lat, lng, 0)) parents.add(p.get("userId"));
            for (Map<String, Object> g : b.rows("circleGeos")) {
                if (Backend.distance(lat, lng, (Double) g.get("lat"), (Double) g.get("lng")) <= RADIUS) parents.add(g.get("userId"));
            }
            Map<String, Object> data = single("parentNum", parents.size());
            data.put("pageinfo", pageinfo(views(b, near(b, lat, lng, r.i("type")), r), r));
            return ok(data);
        });

        b.route("GET", "circlepost/mine", r -> {
            int uid = r.uid();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(b.rows("circlePosts"))) if (p.get("userId").equals(uid)) mine.add(p);
            return ok(Backend.grid(views(b, mine, r), r));
        });

        b.route("GET", "circlepost/{id}", r -> ok(view(b, post(b, r), viewer(r))));

        b.route("DELETE", "circlepost/{id}", r -> {
            int uid = r.uid();
            Map<String, Object> p = post(b, r);
            if (!p.get("userId").equals(uid)) return fail("只能删除自己的帖子");
            b.table("circlePosts").remove(p);
            b.table("circleComments").removeIf(c -> c.get("postId").equals(p.get("id")));
            b.table("collections").removeIf(c -> isCollectionOf(c, p));
            return ok(null, "删除成功");
        });

        b.route("POST", "circlepost/{id}/praise", r -> {
            int uid = r.uid();
            Map<String, Object> p = post(b, r);
            boolean like = "true".equals(r.p("praise"));
            List<Integer> likes = likes(p);
            synchronized (likes) {
                if (like && !likes.contains(uid)) likes.add(uid);
                if (!like) likes.remove((Integer) uid);
            }
            return ok(null, like ? "点赞成功" : "已取消点赞");
        });

        b.route("POST", "circlepost/{id}/collect", r -> {
            int uid = r.uid();
            Map<String, Object> p = post(b, r);
            List<Map<String, Object>> collections = b.table("collections");
            synchronized (collections) {
                collections.removeIf(c -> c.get("userId").equals(uid) && isCollectionOf(c, p));
                if ("true".equals(r.p("isCollect"))) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("id", b.nextId());
                    c.put("userId", uid);
                    c.put("type", 2);
                    c.put("objectId", String.valueOf(p.get("id")));
                    c.put("title", p.get("title"));
                    List<String> imgs = imgUrls(p);
                    Map<String, Object> author = simpleUser(b, (Integer) p.get("userId"));
                    c.put("headUrl", !imgs.isEmpty() ? imgs.get(0) : author.get("headUrl"));
                    c.put("createTime", Backend.now());
                    collections.add(c);
                    return ok(null, "收藏成功");
                }
            }
            return ok(null, "已取消收藏");
        });

        b.route("GET", "circlepost/{id}/comment", r -> {
            Map<String, Object> p = post(b, r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(b.rows("circleComments"))) {
                if (c.get("postId").equals(p.get("id"))) list.add(commentView(b, c, p));
            }
            return ok(Backend.grid(list, r));
        });

        b.route("POST", "circlepost/{id}/comment", r -> {
            int uid = r.uid();
            Map<String, Object> p = post(b, r);
            if (r.p("content").trim().isEmpty()) return fail("请输入消息内容");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", b.nextId());
            c.put("postId", p.get("id"));
            c.put("userId", uid);
            c.put("content", r.p("content"));
            c.put("createTime", Backend.now());
            b.table("circleComments").add(c);
            synchronized (p) { p.put("commCount", (Integer) p.get("commCount") + 1); }
            int author = (Integer) p.get("userId");
            if (author != uid) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", b.nextId());
                m.put("toUserId", author);
                m.put("content", "评论了你的帖子《" + p.get("title") + "》：" + r.p("content"));
                m.put("createTime", c.get("createTime"));
                m.put("type", 1);
                m.put("fromUser", simpleUser(b, uid));
                b.table("messages").add(m);
            }
            return ok(commentView(b, c, p), "评论成功");
        });

        b.route("POST", "user/geo", r -> {
            int uid = r.uid();
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("userId", uid);
            g.put("lat", r.d("lat"));
            g.put("lng", r.d("lng"));
            g.put("address", r.p("address"));
            List<Map<String, Object>> geos = b.table("circleGeos");
            synchronized (geos) {
                geos.removeIf(x -> x.get("userId").equals(uid));
                geos.add(g);
            }
            return ok(g);
        });

        b.route("GET", "user/{id}/info", r -> {
            Map<String, Object> u = b.users.get(r.var("id"));
            if (u == null) return fail("用户不存在");
            int id = (Integer) u.get("id");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", id);
            user.put("nickName", u.get("nickName"));
            Map<String, Object> address = new LinkedHashMap<>();
            if (u.get("userAddress") instanceof Map) address.putAll((Map<String, Object>) u.get("userAddress"));
            if (String.valueOf(address.getOrDefault("address", "")).trim().isEmpty()) {
                address.put("address", "");
                for (Map<String, Object> g : b.rows("circleGeos")) if (g.get("userId").equals(id)) address.put("address", g.get("address"));
            }
            user.put("userAddress", address);
            user.put("userBasic", simpleUser(b, id));
            List<Map<String, Object>> posts = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(b.rows("circlePosts"))) if (p.get("userId").equals(id)) posts.add(p);
            Map<String, Object> info = single("user", user);
            info.put("posts", Backend.grid(views(b, posts, r), r));
            return ok(info);
        });

        // ---- class records ----
        // Before login (the first-run class registration) the address and class records live on the
        // device only: they are answered but not kept, and uploadCircleUserInfo brings them in later.
        b.route("POST", "circle/addUserAddress", r -> {
            Map<String, Object> u = r.user == null ? new HashMap<>() : r.user;
            if (r.p("address").trim().isEmpty()) return fail("请选择地址");
            Map<String, Object> address = new LinkedHashMap<>();
            Object old = u.get("userAddress") instanceof Map ? ((Map<?, ?>) u.get("userAddress")).get("id") : null;
            address.put("id", old instanceof Integer ? old : b.nextId());
            address.put("address", r.p("address"));
            address.put("lat", r.d("lat"));
            address.put("lng", r.d("lng"));
            u.put("userAddress", address);
            return ok(address);
        });

        b.route("POST", "circle/addCircleUserInfo", r -> {
            int uid = viewer(r);
            if (r.i("courseCategoryId") <= 0) return fail("请选择课程");
            Map<String, Object> c = record(b, uid, r.p("orgName").trim(), r.i("courseCategoryId"), null);
            if (uid > 0) b.table("circleUserInfos").add(c);
            return ok(c);
        });

        b.route("GET", "circle/getCircleUserInfo", r -> ok(r.user == null ? new ArrayList<>() : records(b, r.uid())));

        b.route("POST", "circle/delCircleUserInfo", r -> {
            int uid = r.uid();
            int id = r.i("id");
            boolean removed = b.table("circleUserInfos").removeIf(c -> c.get("id").equals(id) && c.get("userId").equals(uid));
            return removed ? ok(null, "删除成功") : fail("记录不存在");
        });

        b.route("POST", "circle/uploadCircleUserInfo", r -> {
            int uid = r.uid();
            List<Map<String, Object>> sent = r.p("circleUserInfos").trim().isEmpty()
                    ? new ArrayList<>() : Backend.JSON.readValue(r.p("circleUserInfos"), List.class);
            List<Map<String, Object>> table = b.table("circleUserInfos");
            synchronized (table) {
                for (Map<String, Object> s : sent) {
                    String orgName = s.get("orgName") == null ? "" : String.valueOf(s.get("orgName")).trim();
                    int categoryId = s.get("categoryId") instanceof Number ? ((Number) s.get("categoryId")).intValue() : 0;
                    boolean known = false;
                    for (Map<String, Object> c : table) {
                        known |= c.get("userId").equals(uid) && c.get("orgName").equals(orgName) && c.get("categoryId").equals(categoryId);
                    }
                    if (!known) table.add(record(b, uid, orgName, categoryId, (String) s.get("categoryName")));
                }
            }
            return ok(records(b, uid));
        });

        b.route("GET", "circle/getOrgByNearParentSelected", r -> {
            Map<String, Set<Object>> byOrg = new LinkedHashMap<>();
            for (Map<String, Object> c : nearRecords(b, r.d("lat"), r.d("lng"))) {
                if (!c.get("orgName").toString().isEmpty()) byOrg.computeIfAbsent(c.get("orgName").toString(), k -> new HashSet<>()).add(c.get("userId"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Set<Object>> e : byOrg.entrySet()) {
                Map<String, Object> o = single("orgName", e.getKey());
                o.put("count", e.getValue().size());
                list.add(o);
            }
            list.sort(Comparator.comparing((Map<String, Object> o) -> -(Integer) o.get("count")));
            return ok(list);
        });

        b.route("GET", "circle/getCategoryByNearParentSelected", r -> {
            Map<Integer, Set<Object>> byCategory = new LinkedHashMap<>();
            for (Map<String, Object> c : nearRecords(b, r.d("lat"), r.d("lng"))) {
                byCategory.computeIfAbsent((Integer) c.get("categoryId"), k -> new HashSet<>()).add(c.get("userId"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, Set<Object>> e : byCategory.entrySet()) {
                Map<String, Object> o = single("category_id", e.getKey());
                o.put("category_name", categoryName(b, e.getKey()));
                o.put("count", e.getValue().size());
                list.add(o);
            }
            list.sort(Comparator.comparing((Map<String, Object> o) -> -(Integer) o.get("count")));
            return ok(list);
        });
    }

    // ---- posts ----

    static Map<String, Object> postType(Backend b, int type) {
        for (Map<String, Object> t : b.seedList("postTypes")) if (((Number) t.get("type")).intValue() == type) return t;
        return null;
    }

    /** The type's own form fields (orgAddress, activity details, exchange terms, contact ways). */
    static Map<String, Object> ext(Backend.Req r, String form) {
        String f = form + ".";
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("orgAddress", r.p(f + "orgAddress"));
        e.put("orgLoc", new double[] {r.d(f + "orgLoc[0]"), r.d(f + "orgLoc[1]")});
        e.put("activityAddress", r.p(f + "activityAddress"));
        e.put("activityLoc", new double[] {r.d(f + "activityLoc[0]"), r.d(f + "activityLoc[1]")});
        e.put("activityTime", r.p(f + "activityTime"));
        e.put("count", r.i(f + "count"));
        e.put("fee", r.d(f + "fee"));
        e.put("goodsType", r.i(f + "goodsType"));
        e.put("goodsPrice", r.d(f + "goodsPrice"));
        List<Map<String, Object>> ways = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            String w = f + "contactWays[" + i + "].";
            if (form.isEmpty() || r.p(w + "content").trim().isEmpty()) continue;
            Map<String, Object> way = single("type", r.i(w + "type"));
            way.put("content", r.p(w + "content"));
            ways.add(way);
        }
        e.put("contactWays", ways);
        return e;
    }

    /** Posts within RADIUS of lat/lng, of the given type (0 = all), newest first. */
    static List<Map<String, Object>> near(Backend b, double lat, double lng, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : newestFirst(b.rows("circlePosts"))) {
            if (type > 0 && !p.get("type").equals(type)) continue;
            double d = Backend.distance(lat, lng, (Double) p.get("lat"), (Double) p.get("lng"));
            if (d <= RADIUS) list.add(p);
        }
        return list;
    }

    /** The CircleView of each post for the caller, with its distance from the request's lat/lng if given. */
    static List<Map<String, Object>> views(Backend b, List<Map<String, Object>> posts, Backend.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : posts) {
            Map<String, Object> v = view(b, p, viewer(r));
            if (!r.p("lat").isEmpty() && !r.p("lng").isEmpty()) {
                v.put("distance", Math.round(Backend.distance(r.d("lat"), r.d("lng"), (Double) p.get("lat"), (Double) p.get("lng"))));
            }
            list.add(v);
        }
        return list;
    }

    static Map<String, Object> view(Backend b, Map<String, Object> p, int viewer) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", String.valueOf(p.get("id")));
        v.put("type", p.get("type"));
        v.put("title", p.get("title"));
        v.put("content", p.get("content"));
        v.put("address", p.get("address"));
        v.put("createTime", p.get("createTime"));
        v.put("author", simpleUser(b, (Integer) p.get("userId")));
        List<String> imgs = imgUrls(p);
        List<Map<String, Object>> imgList = new ArrayList<>();
        for (String s : imgs) imgList.add(single("imgUrl", s));
        v.put("imgUrls", imgs);
        v.put("imgs", imgList);
        List<Integer> likes = likes(p);
        List<Map<String, Object>> likeUsers = new ArrayList<>();
        synchronized (likes) {
            for (Integer id : likes) likeUsers.add(simpleUser(b, id));
        }
        v.put("likeUsers", likeUsers);
        v.put("likeCount", likeUsers.size());
        v.put("commCount", p.get("commCount"));
        v.put("clicked", viewer > 0 && likes.contains(viewer));
        boolean collected = false;
        for (Map<String, Object> c : b.rows("collections")) collected |= c.get("userId").equals(viewer) && isCollectionOf(c, p);
        v.put("collected", collected);
        v.put("loc", new double[] {(Double) p.get("lng"), (Double) p.get("lat")});
        v.put("circlePostExt", p.get("ext"));
        v.put("shareUrl", b.rootUrl() + "circlepost/" + p.get("id"));
        return v;
    }

    /** {pageNo, nextPage, totalCount, list} as AllFragment and MyCircleFragment read "pageinfo". */
    static Map<String, Object> pageinfo(List<Map<String, Object>> all, Backend.Req r) {
        int page = Math.max(1, r.i("page")), pageSize = r.i("pageSize") > 0 ? r.i("pageSize") : 20;
        Map<String, Object> info = single("pageNo", page);
        info.put("nextPage", page * pageSize < all.size() ? page + 1 : page);
        info.putAll(Backend.grid(all, r));
        return info;
    }

    static Map<String, Object> commentView(Backend b, Map<String, Object> c, Map<String, Object> post) {
        Map<String, Object> v = single("user", simpleUser(b, (Integer) c.get("userId")));
        v.put("content", c.get("content"));
        v.put("createTime", c.get("createTime"));
        v.put("landlord", c.get("userId").equals(post.get("userId")));
        return v;
    }

    /** The post the path's {id} names, or a refusal. */
    static Map<String, Object> post(Backend b, Backend.Req r) {
        String id = r.vars.get("id");
        for (Map<String, Object> p : b.rows("circlePosts")) if (String.valueOf(p.get("id")).equals(id)) return p;
        throw new Backend.Reply(fail("帖子不存在"));
    }

    static boolean isCollectionOf(Map<String, Object> c, Map<String, Object> post) {
        return Integer.valueOf(2).equals(c.get("type")) && String.valueOf(post.get("id")).equals(c.get("objectId"));
    }

    @SuppressWarnings("unchecked")
    static List<Integer> likes(Map<String, Object> p) { return (List<Integer>) p.get("likeUserIds"); }

    @SuppressWarnings("unchecked")
    static List<String> imgUrls(Map<String, Object> p) { return (List<String>) p.get("imgUrls"); }

    // ---- class records ----

    static Map<String, Object> record(Backend b, int uid, String orgName, int categoryId, String categoryName) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", b.nextId());
        c.put("userId", uid);
        c.put("orgName", orgName);
        c.put("categoryId", categoryId);
        String seeded = categoryName(b, categoryId);
        c.put("categoryName", seeded != null ? seeded : categoryName);
        c.put("createTime", Backend.now());
        return c;
    }

    static List<Map<String, Object>> records(Backend b, int uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : b.rows("circleUserInfos")) if (c.get("userId").equals(uid)) list.add(c);
        return list;
    }

    /** Class records of the users whose saved address is within RADIUS of lat/lng. */
    static List<Map<String, Object>> nearRecords(Backend b, double lat, double lng) {
        Set<Object> near = new HashSet<>();
        for (Map<String, Object> u : b.users.values()) {
            if (!(u.get("userAddress") instanceof Map)) continue;
            Map<?, ?> a = (Map<?, ?>) u.get("userAddress");
            if (!(a.get("lat") instanceof Number) || !(a.get("lng") instanceof Number) || String.valueOf(a.get("address")).trim().isEmpty()) continue;
            if (Backend.distance(lat, lng, ((Number) a.get("lat")).doubleValue(), ((Number) a.get("lng")).doubleValue()) <= RADIUS) near.add(u.get("id"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : b.rows("circleUserInfos")) if (near.contains(c.get("userId"))) list.add(c);
        return list;
    }

    /** The seeded category's name, or null when it is not in the catalogue. */
    static String categoryName(Backend b, int id) {
        for (Map<String, Object> c : b.seedList("categories")) {
            if (c.get("id") instanceof Number && ((Number) c.get("id")).intValue() == id) return (String) c.get("name");
        }
        return null;
    }

    // ---- helpers ----

    static int viewer(Backend.Req r) { return r.user == null ? 0 : (Integer) r.user.get("id"); }

    /** {id, nickName, headUrl} of an account (headUrl null when it has none). */
    static Map<String, Object> simpleUser(Backend b, int id) {
        Map<String, Object> u = b.users.getOrDefault(id, new HashMap<>());
        Map<String, Object> s = single("id", id);
        s.put("nickName", u.get("nickName"));
        Object head = u.get("headUrl");
        s.put("headUrl", head == null || head.toString().isEmpty() ? null : head);
        return s;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        list.sort(Comparator.comparing((Map<String, Object> m) -> -(Integer) m.get("id")));
        return list;
    }

    static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
