/*
 * Robolectric tests for the schedule screen and fragment, including their weather header, and for
 * the two transcript screens. book() creates a child and places a course order through the app's
 * own service classes, so the schedule screens later load those bookings from the backend.
 * Position 0 of each schedule list is not a booking: one booking gives a count of 2, and booking
 * rows are read from position 1 onward. Status icons are compared by the drawable resource each
 * ImageView was created from.
 */
package com.peldetia.muses;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.discover.DiscoverLocationActivity;
import com.peldetia.muses.activitys.mine.MyScheduleActivity;
import com.peldetia.muses.activitys.transcript.AddTranscriptActivity;
import com.peldetia.muses.activitys.transcript.ApplicationTranscriptActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.fragment.ScheduleFragment;
import com.peldetia.muses.service.impl.SearchOrgServiceImpl;
import com.peldetia.muses.service.impl.UserServiceImpl;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.peldetia.muses.Screens.mainWith;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule (screen and fragment) with its weather, and the transcript screens. */
public class ScheduleTest extends AppTest {

    @Test
    public void scheduleShowsWeatherAndTheBookedClass() throws Exception {
        signIn(newPhone(), "secret1");
        book(101);
        MyScheduleActivity a = start(MyScheduleActivity.class);
        ListView list = (ListView) a.findViewById(R.id.secdule_list);
        // The list and the weather arrive separately, so the wait covers both before any check.
        waitFor("schedule", () -> list.getAdapter().getCount() == 2 && text(a, R.id.tv_weather).length() > 0);
        assertEquals("多云转小雨 16~23℃", text(a, R.id.tv_weather));
        assertEquals(R.drawable.weather_7, shadowOf(((ImageView) a.findViewById(R.id.iv_weather)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Signed in, the login prompt is hidden and the list is shown.
        assertEquals(View.GONE, a.findViewById(R.id.line_isLogin).getVisibility());

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("启明星艺术培训中心", text(row, R.id.tv_name));
        assertEquals("少儿钢琴启蒙", text(row, R.id.tv_title));
        assertEquals("其他时间", text(row, R.id.tv_content));
        assertEquals("0  KM", text(row, R.id.tv_distance));
        // A booking just placed shows the waiting icon.
        assertEquals(R.drawable.schedule_wait_acknowledgment, icon(row));

        // The location button opens the map screen with the institution's name and a non-zero
        // latitude.
        row.findViewById(R.id.tv_localtion).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscoverLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("启明星艺术培训中心", map.getStringExtra("discoverName"));
        assertTrue(map.getDoubleExtra("lat", 0) != 0);
        row.findViewById(R.id.immediately_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0571-80071037", call.getDataString());

        // When signed in, btn_login opens MainActivity with the "mode" extra set to "1".
        a.findViewById(R.id.btn_login).performClick();
        Intent discover = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), discover.getComponent().getClassName());
        assertEquals("1", discover.getStringExtra("mode"));
    }

    @Test
    public void loggedOutScheduleOffersLogin() {
        MyScheduleActivity a = start(MyScheduleActivity.class);
        waitFor("weather", () -> text(a, R.id.tv_weather).length() > 0);
        // Logged out, the prompt is shown and its button goes to login.
        assertEquals(View.VISIBLE, a.findViewById(R.id.line_isLogin).getVisibility());
        assertEquals("立即登录", text(a, R.id.btn_login));
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The back arrow closes the screen.
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void laterFetchOnlyBringsNewRowsYetTheListKeepsEveryBooking() throws Exception {
        signIn(newPhone(), "secret1");
        book(101);
        MyScheduleActivity a = start(MyScheduleActivity.class);
        ListView list = (ListView) a.findViewById(R.id.secdule_list);
        waitFor("first booking", () -> list.getAdapter().getCount() == 2);
        Thread.sleep(1100); // the stand-in stamps rows to the second
        // The second booking is placed a full second after the first, so its timestamp is later.
        book(102);
        // The "schedule" broadcast makes the screen fetch again; a count of 3 (two bookings plus
        // row 0) shows the new row was added next to the old one rather than replacing it.
        context().sendBroadcast(new Intent("schedule"));
        waitFor("both bookings", () -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void scheduleFragmentShowsEachStatusAsTheScreenDoes() throws Exception {
        int uid = signIn(newPhone(), "secret1");
        book(101);
        book(102);
        book(103);
        // the institutions answer: one stays waiting, one is confirmed, one refused
        int[] status = {1, 2, 3};
        int i = 0;
        for (Map<String, Object> s : backend.table("schedules")) {
            // This relies on the user having exactly the three rows just booked, taken in table
            // order; a fourth row would run past the array.
            if (s.get("userId").equals(uid)) s.put("status", status[i++]);
        }
        ScheduleFragment fragment = new ScheduleFragment();
        mainWith(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.secdule_list);
        // Three bookings plus row 0 give a count of 4.
        waitFor("schedule", () -> list.getAdapter().getCount() == 4);
        assertEquals("多云转小雨 16~23℃", text(fragment.getView(), R.id.tv_weather));
        Map<String, Integer> icons = new HashMap<>();
        for (int p = 1; p < 4; p++) {
            View row = list.getAdapter().getView(p, null, list);
            // Icons are keyed by the row's title, so the three courses must have different titles.
            icons.put(text(row, R.id.tv_title), icon(row));
        }
        List<Map<String, Object>> rows = backend.table("schedules");
        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(1, R.drawable.schedule_wait_acknowledgment);
        expected.put(2, R.drawable.schedule_has_confirm);
        expected.put(3, R.drawable.schedule_has_refused);
        for (Map<String, Object> s : rows) {
            // Each stored row's status and eventTitle must lead to the icon expected for that
            // status.
            if (s.get("userId").equals(uid)) assertEquals(expected.get(s.get("status")), icons.get(s.get("eventTitle")));
        }
    }

    @Test
    public void transcriptScreensShowAndClose() {
        AddTranscriptActivity add = start(AddTranscriptActivity.class);
        assertEquals("成绩单", text(add, R.id.tv_title));
        // After iv_add, the back control must still close the screen.
        add.findViewById(R.id.iv_add).performClick();
        add.findViewById(R.id.images_back).performClick();
        assertTrue(add.isFinishing());
        ApplicationTranscriptActivity apply = start(ApplicationTranscriptActivity.class);
        apply.findViewById(R.id.tv_back).performClick();
        assertTrue(apply.isFinishing());
    }

    /** Books a trial of the course for a new child of the signed-in user, as the booking screen's service call does. */
    private static void book(int courseId) throws Exception {
        Map<String, String> child = new HashMap<>();
        child.put("name", "小明");
        child.put("gender", "1");
        child.put("birthday", "2018-5-1");
        // Every call adds one more child, yet the id of index 0 from familyChilds is used, so all
        // bookings share the first child.
        assertTrue(new UserServiceImpl().addChildInfo(context(), child).isSuccess());
        String childId = String.valueOf(new org.json.JSONArray(new UserServiceImpl().familyChilds(context()).getData()).getJSONObject(0).get("id"));
        Map<String, String> order = new HashMap<>();
        order.put("childIdStr", childId);
        order.put("chooseDate", "");
        order.put("courseId", String.valueOf(courseId));
        order.put("remark ", "");
        // The order succeeds with an empty chooseDate.
        assertTrue(new SearchOrgServiceImpl().placeOrder(context(), order).isSuccess());
    }

    private static int icon(View row) {
        // Returns the resource id that the status icon's drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.wait_acknowledgment)).getDrawable()).getCreatedFromResId();
    }
}
