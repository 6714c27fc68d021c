package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.ok;

/** The stand-in backend's schedule paths (see Backend): the user's "schedules" rows and each city's weather from seed-schedule.json. */
class ScheduleApi {

    @SuppressWarnings("unchecked")
    static void register(Backend b) {
        b.route("GET", "schedule", r -> {
            int uid = r.uid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> s : b.rows("schedules")) {
                if (Backend.num(s.get("userId")) == uid && String.valueOf(s.get("updateTime")).compareTo(r.p("updateTime")) > 0) {
                    out.add(new LinkedHashMap<>(s));
                }
            }
            out.sort(Comparator.comparing((Map<String, Object> s) -> String.valueOf(s.get("updateTime")))
                    .thenComparingDouble(s -> Backend.num(s.get("id"))).reversed());
            return ok(out);
        });
        b.route("GET", "weather", r -> {
            String city = r.p("city").replaceAll("市$", "");
            Map<String, Object> w = (Map<String, Object>) b.seed.get("weatherDefault");
            for (Map<String, Object> c : b.seedList("weather")) {
                if (c.get("city").equals(city)) w = c;
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("weather", w.get("weather"));
            v.put("pic", w.get("pic"));
            return ok(v);
        });
    }
}
