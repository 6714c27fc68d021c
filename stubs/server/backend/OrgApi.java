package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Backend.grid;
import static backend.Backend.num;
import static backend.Backend.ok;

/** The stand-in backend's institution, course and booking paths (see Backend). */
class OrgApi {

    private static final String[] WEEK = {"", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    static void register(Backend b) {
        b.route("GET", "org/search", r -> ok(grid(search(b, r, "ageMin", "ageMax"), r)));
        b.route("GET", "org/solr", r -> {
            // HomeListActivity sends minAge/maxAge; the other spelling is taken as well.
            boolean old = !r.p("ageMin").isEmpty() || !r.p("ageMax").isEmpty();
            List<Map<String, Object>> list = search(b, r, old ? "ageMin" : "minAge", old ? "ageMax" : "maxAge");
            String name = r.p("orgName").trim();
            if (!name.isEmpty()) list.removeIf(o -> !(o.get("name") + " " + o.get("campusNameStr")).contains(name));
            return ok(grid(list, r));
        });
        b.route("GET", "course/categorylist", r -> ok(b.seedList("categories")));
        b.route("GET", "course/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : courses(b, r.i("orgId"))) list.add(courseView(c));
            return ok(grid(list, r));
        });
        b.route("GET", "course/{bizId}", r -> {
            Map<String, Object> c = course(b, r.vars.get("bizId"));
            if (c == null) return fail("课程不存在");
            Map<String, Object> org = org(b, (Integer) c.get("orgId"));
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", c.get("bizId"));
            v.put("orgId", c.get("orgId"));
            v.put("title", c.get("title"));
            v.put("introduce", c.get("introduce"));
            v.put("img", c.get("img"));
            v.put("video", c.get("video"));
            v.put("showType", String.valueOf(c.get("video")).isEmpty() ? 1 : 2);
            v.put("collected", r.user != null && collection(b, (Integer) r.user.get("id"), c) != null);
            v.put("orgSigned", org != null && Boolean.TRUE.equals(org.get("signed")));
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("id", c.get("bizId"));
            ext.put("courseTime", courseTimes(c));
            List<Map<String, Object>> teachers = new ArrayList<>();
            for (Map<String, Object> t : b.seedList("teachers")) {
                if (((List<?>) c.get("teacherIds")).contains(t.get("id"))) teachers.add(t);
            }
            ext.put("teacher", teachers);
            v.put("bizExt", ext);
            return ok(v);
        });
        b.route("POST", "course/collect", r -> {
            int uid = r.uid();
            Map<String, Object> c = course(b, r.p("bizId"));
            if (c == null) return fail("课程不存在");
            List<Map<String, Object>> table = b.table("collections");
            synchronized (table) {
                Map<String, Object> row = collection(b, uid, c);
                if ("true".equals(r.p("isCollect"))) {
                    if (row == null) {
                        row = new LinkedHashMap<>();
                        row.put("id", b.nextId());
                        row.put("userId", uid);
                        row.put("type", 1);
                        row.put("objectId", String.valueOf(c.get("bizId")));
                        row.put("title", c.get("title"));
                        row.put("headUrl", c.get("img"));
                        row.put("createTime", Backend.now());
                        table.add(row);
                    }
                    return ok(null, "收藏成功");
                }
                if (row != null) table.remove(row);
                return ok(null, "已取消收藏");
            }
        });
        b.route("GET", "org/intro_tab", r -> {
            Map<String, Object> o = org(b, r.i("orgId"));
            if (o == null) return fail("机构不存在");
            Map<String, Object> v = orgView(b, o, 0, 0);
            v.put("followed", r.user != null && follow(b, r.uid(), r.i("orgId")) != null);
            List<Map<String, Object>> shares = ShareApi.shares(b, r.i("orgId"));
            v.put("share", shares.isEmpty() ? null : ShareApi.shareView(b, shares.get(0)));
            return ok(v);
        });
        b.route("GET", "org/teacherList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : b.seedList("teachers")) {
                if (t.get("orgId").equals(r.i("orgId"))) list.add(t);
            }
            return ok(list);
        });
        b.route("POST", "org/userFollow", r -> {
            int uid = r.uid();
            if (org(b, r.i("orgId")) == null) return fail("机构不存在");
            List<Map<String, Object>> table = b.table("follows");
            synchronized (table) {
                Map<String, Object> row = follow(b, uid, r.i("orgId"));
                if ("true".equals(r.p("isFollow"))) {
                    if (row == null) {
                        row = new LinkedHashMap<>();
                        row.put("userId", uid);
                        row.put("orgId", r.i("orgId"));
                        table.add(row);
                    }
                    return ok(null, "关注成功");
                }
                if (row != null) table.remove(row);
                return ok(null, "已取消关注");
            }
        });
        b.route("POST", "order/placeOrder", r -> placeOrder(b, r));
    }

    /** Institutions that pass the category and age filters, each with its distance, in the order sortStr asks. */
    private static List<Map<String, Object>> search(Backend b, Backend.Req r, String minKey, String maxKey) {
        Set<Integer> cats = new HashSet<>();
        if (r.i("categroyId") > 0) {
            cats.add(r.i("categroyId"));
            for (Map<String, Object> c : b.seedList("categories")) {
                if (c.get("parentId").equals(r.i("categroyId"))) cats.add((Integer) c.get("id"));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : b.seedList("orgs")) {
            if (!cats.isEmpty() && !teaches(b, o, cats)) continue;
            if (!r.p(minKey).isEmpty() && (Integer) o.get("ageMax") < r.i(minKey)) continue;
            if (!r.p(maxKey).isEmpty() && (Integer) o.get("ageMin") > r.i(maxKey)) continue;
            list.add(orgView(b, o, r.d("lat"), r.d("lng")));
        }
        String[] sort = r.p("sortStr").split(":");
        Comparator<Map<String, Object>> cmp = null;
        if (sort[0].equals("dis")) cmp = Comparator.comparingDouble(o -> (Double) o.get("distance"));
        if (sort[0].equals("po")) cmp = Comparator.comparingInt(o -> (Integer) o.get("popularity"));
        if (cmp != null) list.sort(sort.length > 1 && sort[1].equals("desc") ? cmp.reversed() : cmp);
        return list;
    }

    private static boolean teaches(Backend b, Map<String, Object> o, Set<Integer> cats) {
        for (Object c : (List<?>) o.get("categoryIds")) if (cats.contains(c)) return true;
        for (Map<String, Object> c : courses(b, (Integer) o.get("id"))) if (cats.contains(c.get("categoryId"))) return true;
        return false;
    }

    /** The institution as DiscoverView: popularity is its courses' bookings, hotCourses its two most booked courses. */
    static Map<String, Object> orgView(Backend b, Map<String, Object> o, double lat, double lng) {
        Map<String, Object> v = new LinkedHashMap<>(o);
        v.remove("categoryIds");
        List<Map<String, Object>> cs = courses(b, (Integer) o.get("id"));
        int popularity = 0;
        for (Map<String, Object> c : cs) popularity += (Integer) c.get("popularity");
        v.put("popularity", popularity);
        cs.sort(Comparator.comparingInt(c -> -(Integer) c.get("popularity")));
        List<String> hot = new ArrayList<>();
        for (Map<String, Object> c : cs.subList(0, Math.min(2, cs.size()))) hot.add((String) c.get("title"));
        v.put("hotCourses", hot.isEmpty() ? null : String.join("、", hot));
        v.put("distance", lat == 0 && lng == 0 ? 0.0 : (double) Math.round(Backend.distance(lat, lng, num(o.get("lat")), num(o.get("lng")))));
        return v;
    }

    static Map<String, Object> org(Backend b, int id) {
        for (Map<String, Object> o : b.seedList("orgs")) if (o.get("id").equals(id)) return o;
        return null;
    }

    static List<Map<String, Object>> courses(Backend b, int orgId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : b.seedList("courses")) if (c.get("orgId").equals(orgId)) list.add(c);
        return list;
    }

    static Map<String, Object> course(Backend b, String bizId) {
        for (Map<String, Object> c : b.seedList("courses")) if (String.valueOf(c.get("bizId")).equals(bizId.trim())) return c;
        return null;
    }

    private static Map<String, Object> courseView(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : Arrays.asList("bizId", "orgId", "title", "ageMin", "ageMax", "introduce", "popularity", "img", "categoryId")) v.put(k, c.get(k));
        return v;
    }

    /** The course's weekly slots as dated times over the next two weeks, soonest first. */
    private static List<Map<String, Object>> courseTimes(Map<String, Object> c) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<Map<String, Object>> list = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (int i = 1; i <= 14; i++) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            int week = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            String date = day.format(cal.getTime());
            for (Object o : (List<?>) c.get("courseTime")) {
                Map<?, ?> slot = (Map<?, ?>) o;
                if (!slot.get("week").equals(week)) continue;
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("date", date + " " + slot.get("startTime") + ":00");
                t.put("weekStr", WEEK[week]);
                t.put("startTime", date + " " + slot.get("startTime") + ":00");
                t.put("endTime", date + " " + slot.get("endTime") + ":00");
                list.add(t);
            }
        }
        list.sort(Comparator.comparing(t -> (String) t.get("date")));
        return list;
    }

    private static Map<String, Object> collection(Backend b, int uid, Map<String, Object> c) {
        for (Map<String, Object> row : b.table("collections")) {
            if (row.get("userId").equals(uid) && row.get("type").equals(1) && row.get("objectId").equals(String.valueOf(c.get("bizId")))) return row;
        }
        return null;
    }

    private static Map<String, Object> follow(Backend b, int uid, int orgId) {
        for (Map<String, Object> row : b.table("follows")) {
            if (row.get("userId").equals(uid) && row.get("orgId").equals(orgId)) return row;
        }
        return null;
    }

    /** Books a trial lesson for some of the user's children; keeps the order and adds the user's schedule row. */
    @SuppressWarnings("unchecked")
    private static Object placeOrder(Backend b, Backend.Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> c = course(b, r.p("courseId"));
        if (c == null) return fail("课程不存在");
        List<Object> childIds = new ArrayList<>();
        for (String s : r.p("childIdStr").split(",")) {
            if (s.trim().isEmpty()) continue;
            Map<String, Object> child = null;
            for (Map<String, Object> ch : (List<Map<String, Object>>) u.get("children")) {
                if (String.valueOf(ch.get("id")).equals(s.trim())) child = ch;
            }
            if (child == null) return fail("请选择您的宝宝");
            childIds.add(child.get("id"));
        }
        if (childIds.isEmpty()) return fail("请选择您的宝宝");
        Map<String, Object> time = null;
        String chooseDate = r.p("chooseDate").trim();
        if (!chooseDate.isEmpty()) {
            for (Map<String, Object> t : courseTimes(c)) if (t.get("date").equals(chooseDate)) time = t;
            if (time == null) return fail("该时间不可预约，请重新选择");
        }
        Map<String, Object> org = org(b, (Integer) c.get("orgId"));
        String now = Backend.now();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", b.nextId());
        order.put("userId", u.get("id"));
        order.put("courseId", c.get("bizId"));
        order.put("orgId", c.get("orgId"));
        order.put("childIds", childIds);
        order.put("chooseDate", chooseDate);
        order.put("remark", r.p("remark"));
        order.put("createTime", now);
        b.table("orders").add(order);
        synchronized (c) {
            c.put("popularity", (Integer) c.get("popularity") + 1);
        }

        Map<String, Object> addr = (Map<String, Object>) u.get("userAddress");
        double lat = addr == null ? 0 : num(addr.get("lat")), lng = addr == null ? 0 : num(addr.get("lng"));
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", b.nextId());
        s.put("userId", u.get("id"));
        s.put("deleted", false);
        s.put("createTime", now);
        s.put("updateTime", now);
        s.put("contacts", org.get("telephone"));
        s.put("date", chooseDate);
        s.put("startTime", time == null ? null : time.get("startTime"));
        s.put("endTime", time == null ? null : time.get("endTime"));
        s.put("eventTitle", c.get("title"));
        s.put("objects", org.get("name"));
        s.put("distance", lat == 0 && lng == 0 ? 0 : (int) Math.round(Backend.distance(lat, lng, num(org.get("lat")), num(org.get("lng"))) / 1000));
        s.put("placeLat", org.get("lat"));
        s.put("placeLng", org.get("lng"));
        s.put("refId", order.get("id"));
        s.put("status", 1);
        s.put("type", 1);
        b.table("schedules").add(s);
        return ok(null, "预约成功");
    }
}
