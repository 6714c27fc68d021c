package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.pick;

/** The stand-in backend's test paths (see Backend): the test catalogue of seed-test.json, scoring and each user's records. */
class TestApi {

    @SuppressWarnings("unchecked")
    static void register(Backend b) {
        b.route("GET", "test/testTypeList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : b.seedList("testTypes")) {
                Map<String, Object> v = typeView(t);
                List<Map<String, Object>> subs = new ArrayList<>();
                for (Map<String, Object> c : (List<Map<String, Object>>) t.get("childTest")) subs.add(typeView(c));
                v.put("childTest", subs);
                out.add(v);
            }
            return ok(out);
        });
        b.route("GET", "test/testPage", r -> {
            Map<String, Object> t = test(b, r.i("testTypeId"));
            if (t == null) return fail("测试不存在");
            List<Map<String, Object>> questions = new ArrayList<>();
            for (Map<String, Object> q : (List<Map<String, Object>>) t.get("questions")) {
                List<Map<String, Object>> answers = new ArrayList<>();
                for (Map<String, Object> a : (List<Map<String, Object>>) q.get("answers")) {
                    answers.add(pick(a, "id", "answer"));
                }
                Map<String, Object> qv = pick(q, "id", "question");
                qv.put("answers", answers);
                questions.add(qv);
            }
            Map<String, Object> v = pick(t, "name", "describe");
            v.put("questionVOs", questions);
            return ok(v);
        });
        b.route("POST", "test/submitTestResult", r -> {
            int uid = r.uid();
            Map<String, Object> t = test(b, r.i("testTypeId"));
            if (t == null) return fail("测试不存在");
            List<Map<String, Object>> sent;
            try {
                sent = Backend.JSON.readValue(r.p("answers"), List.class);
            } catch (Exception e) {
                return fail("答案格式错误");
            }
            // each sent answer scores what the seed gives that answer of that question
            int score = 0;
            for (Map<String, Object> s : sent) {
                for (Map<String, Object> q : (List<Map<String, Object>>) t.get("questions")) {
                    if (!q.get("id").equals(s.get("question"))) continue;
                    for (Map<String, Object> a : (List<Map<String, Object>>) q.get("answers")) {
                        if (a.get("id").equals(s.get("answer"))) score += (Integer) a.get("score");
                    }
                }
            }
            List<Map<String, Object>> bands = (List<Map<String, Object>>) t.get("results");
            Map<String, Object> band = score < (Integer) bands.get(0).get("minScore") ? bands.get(0) : bands.get(bands.size() - 1);
            for (Map<String, Object> rb : bands) {
                if (score >= (Integer) rb.get("minScore") && score <= (Integer) rb.get("maxScore")) band = rb;
            }
            Map<String, Object> result = pick(band, "title", "resume", "picUrl");
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("id", b.nextId());
            rec.put("userId", uid);
            rec.put("testTypeId", t.get("id"));
            rec.put("score", score);
            rec.put("createTime", Backend.now());
            rec.put("result", result);
            b.table("testRecords").add(rec);
            return ok(result);
        });
        b.route("GET", "test/getUserTestHistpry", r -> {
            int uid = r.uid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : b.rows("testRecords")) {
                if ((Integer) rec.get("userId") != uid) continue;
                Map<String, Object> v = pick(rec, "id", "createTime", "result");
                v.put("testType", typeView(test(b, (Integer) rec.get("testTypeId"))));
                out.add(v);
            }
            return ok(UserApi.newestFirst(out));
        });
    }

    /** The sub-test (the one a quiz is taken on) with this id, from the seed. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> test(Backend b, int id) {
        for (Map<String, Object> t : b.seedList("testTypes")) {
            for (Map<String, Object> c : (List<Map<String, Object>>) t.get("childTest")) {
                if ((Integer) c.get("id") == id) return c;
            }
        }
        return null;
    }

    /** A test type as ChildTestView (childTest empty). */
    static Map<String, Object> typeView(Map<String, Object> t) {
        Map<String, Object> v = pick(t, "id", "name", "describe", "instruction");
        v.put("childTest", new ArrayList<>());
        return v;
    }
}
