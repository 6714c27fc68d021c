/*
 * Drives the course screens end to end: picking a course from an institution's booking bar, the
 * course page, collecting it, playing its video, and submitting a trial booking. Each test starts
 * an activity from an Intent with ids such as discoverId and courseId. It then taps views and
 * checks both the screen and rows in the backend tables. `openCourse` fills the shared `course`
 * field, which `openBooking` and the tests then read, so it must run first. Steps that need a
 * login show the dialog, sign in, and hand RESULT_OK back through Robolectric's `receiveResult`,
 * so the screen carries on without a second tap.
 */
package com.peldetia.muses.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetia.muses.AppTest;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.discover.CourseDetailsActivity;
import com.peldetia.muses.activitys.discover.CourseSelectionActivity;
import com.peldetia.muses.activitys.discover.DiscoverDetailsActivity;
import com.peldetia.muses.activitys.discover.ImmediatelySubscribeActivity;
import com.peldetia.muses.activitys.discover.SearchLocationActivity;
import com.peldetia.muses.activitys.discover.SelectCourseTimeActivity;
import com.peldetia.muses.activitys.discover.SubmitBookingActivity;
import com.peldetia.muses.activitys.discover.ViewoPlayActivity;
import com.peldetia.muses.activitys.users.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.peldetia.muses.Screens.follow;
import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.press;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: choosing one, its details, collecting it, its video, and booking a trial for a child. */
public class BookingTest extends AppTest {

    /**
     * Set by `openCourse` or by the first test's manual start. Every later helper that taps the
     * course page reads it.
     */
    private Activity course;

    private void openCourse(int orgId, int courseId) {
        // The org id goes in as discoverId and the course id as courseId. The booking test later
        // expects discoverId to be passed on unchanged.
        course = start(CourseDetailsActivity.class, new Intent(context(), CourseDetailsActivity.class)
                .putExtra("discoverId", orgId).putExtra("courseId", courseId));
        // Later assertions run only after tv_name has text, so they read the loaded course and not
        // the empty layout.
        waitFor("the course", () -> text(course, R.id.tv_name).length() > 0);
    }

    /**
     * Appends a child map with a fresh id and gender 1 to the user's "children" list, then returns
     * that id. The cast assumes the entry is a mutable list of maps. The booking screen sees the
     * child only if it loads its children after this call.
     */
    private int child(int uid, String name) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> children = (List<Map<String, Object>>) backend.users.get(uid).get("children");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", backend.nextId());
        c.put("name", name);
        c.put("gender", 1);
        children.add(c);
        // The id is cast back from Object, so `nextId` must yield an Integer, or this throws
        // ClassCastException.
        return (Integer) c.get("id");
    }

    /**
     * Returns the first order row of this user in table order, or null. Callers dereference the
     * result directly, so a missing order fails the test with a NullPointerException.
     */
    private Map<String, Object> order(int uid) {
        // The stored value's equals is called with an Integer, so an id stored as another number
        // type would not match.
        for (Map<String, Object> o : backend.table("orders")) if (o.get("userId").equals(uid)) return o;
        return null;
    }

    /** Answers the "please log in" dialog with its login button. */
    private static void clickLogin() {
        // Fails if no alert dialog is showing or if its message differs in any way. Only after
        // this check does it press the positive button.
        assertEquals("您还没登录请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens booking from the course page and waits for the children. */
    private SubmitBookingActivity openBooking(int children) {
        course.findViewById(R.id.btn_make_course).performClick();
        SubmitBookingActivity booking = follow(course, SubmitBookingActivity.class);
        LinearLayout rows = booking.findViewById(R.id.line_baby_file);
        // Expects one row per child plus one extra row at the end, which holds the add button.
        // With two children there are three rows, and index 2 is the add row.
        waitFor("the children", () -> rows.getChildCount() == children + 1);
        return booking;
    }

    /** Picks a time row (or 其他 for -1) on the time screen and hands the result back. */
    private void pickTime(SubmitBookingActivity booking, int row) {
        // Takes the Intent the booking screen started for a result and starts the time screen from
        // it by hand. The result goes back with that same Intent, so Robolectric can match it to
        // the original request code.
        booking.findViewById(R.id.tv_select).performClick();
        Intent open = shadowOf(booking).getNextStartedActivityForResult().intent;
        Activity times = start(SelectCourseTimeActivity.class, open);
        // A negative row taps tv_other. Any other value taps that row's line_courser inside
        // select_time.
        if (row < 0) times.findViewById(R.id.tv_other).performClick();
        else ((LinearLayout) times.findViewById(R.id.select_time)).getChildAt(row).findViewById(R.id.line_courser).performClick();
        shadowOf(booking).receiveResult(open, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
    }

    private void submit(SubmitBookingActivity booking) {
        // Submitting is the title bar's right button. Validation messages show as toasts.
        booking.findViewById(R.id.tv_right_button).performClick();
    }

    @Test
    public void bookingBarListsTheCoursesAndOpensOne() throws Exception {
        // Opens institution 1 as signed. The sticky bar then leads to the course selection list,
        // which must hold four courses.
        Activity details = start(DiscoverDetailsActivity.class, new Intent(context(), DiscoverDetailsActivity.class)
                .putExtra("discoverId", 1).putExtra("signed", true));
        details.findViewById(R.id.line_sticky).performClick();
        Activity choose = follow(details, CourseSelectionActivity.class);
        ListView list = choose.findViewById(R.id.listview);
        waitFor("the courses", () -> list.getAdapter().getCount() == 4);

        list.performItemClick(null, 1, 1);
        // While logged out, the row tap starts an Intent with the "selecourse" action and does not
        // open the course.
        assertEquals("selecourse", shadowOf(choose).getNextStartedActivity().getAction());
        signIn(newPhone(), "secret1");
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(choose).getNextStartedActivity();
        // After signing in, the same row at position 1 opens course 102.
        assertEquals(102, open.getIntExtra("courseId", 0));
        course = start(CourseDetailsActivity.class, open);
        waitFor("the course", () -> text(course, R.id.tv_name).equals("一对一钢琴进阶"));
    }

    @Test
    public void courseShowsTimesTeachersAndIsCollected() throws Exception {
        int uid = signIn(newPhone(), "secret1");
        openCourse(1, 101);
        assertEquals("少儿钢琴启蒙", text(course, R.id.tv_name));
        // Course 101 has four trial time rows and one teacher item. It has no video, so iv_play is
        // hidden.
        assertEquals(4, ((LinearLayout) course.findViewById(R.id.line_audition_time)).getChildCount());
        assertEquals(1, ((LinearLayout) course.findViewById(R.id.linear_item)).getChildCount());
        assertEquals(View.GONE, course.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.line_make_course).getVisibility());

        CheckBox collect = course.findViewById(R.id.cb_collect);
        collect.performClick();
        waitFor("collected", collect::isChecked);
        // objectId is compared as the string "101", while the course id is passed as an int.
        assertTrue(backend.table("collections").stream().anyMatch(r -> r.get("userId").equals(uid) && r.get("objectId").equals("101")));
        course.findViewById(R.id.images_back).performClick();
        // Leaving by the back image sets RESULT_OK on the course page.
        assertEquals(Activity.RESULT_OK, shadowOf(course).getResultCode());
    }

    @Test
    public void collectingLoggedOutAsksToLogInAndThenCollects() throws Exception {
        openCourse(2, 201);
        CheckBox collect = course.findViewById(R.id.cb_collect);
        collect.performClick();
        // A tap while logged out leaves the box unticked. A login dialog appears instead.
        assertFalse(collect.isChecked());
        clickLogin();
        Intent login = shadowOf(course).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The COURSEACTON action tags this login request as coming from a course.
        assertEquals(LoginActivity.COURSEACTON, login.getAction());

        int uid = signIn(newPhone(), "secret1");
        // Signing in happens before the result is fed back. The collect request that follows
        // RESULT_OK therefore runs under the new session, and the box ticks without a second tap.
        shadowOf(course).receiveResult(login, Activity.RESULT_OK, new Intent());
        waitFor("collected", collect::isChecked);
        assertTrue(backend.table("collections").stream().anyMatch(r -> r.get("userId").equals(uid) && r.get("objectId").equals("201")));
    }

    @Test
    public void videoPlaysFromTheVideoHost() {
        MusesApplication.setImghost("http://image.example"); // hosts as an init reply naming two of them sets them
        MusesApplication.setVideohost("http://video.example");
        // Course 301 has a video, so iv_play is visible. Its path is the video host followed by
        // "/seed/course301.mp4".
        openCourse(3, 301);
        assertEquals(View.VISIBLE, course.findViewById(R.id.iv_play).getVisibility());
        course.findViewById(R.id.iv_play).performClick();
        Intent open = shadowOf(course).getNextStartedActivity();
        assertEquals("http://video.example/seed/course301.mp4", open.getStringExtra("path"));
        Activity play = start(ViewoPlayActivity.class, open);
        // Runs queued main-looper work so that the player's loading toast has been shown before it
        // is read.
        idle();
        assertEquals("视频加载中....", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isFinishing());
        // Advances the main looper by four seconds of simulated time. The player is finishing by
        // the end, though it was open just before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(play.isFinishing());
    }

    @Test
    public void bookingATimeForAChildIsKept() throws Exception {
        int uid = signIn(newPhone(), "secret1");
        child(uid, "小明");
        // The child added last is listed first, so row 0 shows 小红 at first.
        int second = child(uid, "小红");
        openCourse(1, 103);
        SubmitBookingActivity booking = openBooking(2);
        assertEquals("少儿声乐合唱", text(booking, R.id.tv_course_name));
        LinearLayout rows = booking.findViewById(R.id.line_baby_file);
        assertEquals("小红", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_baby)).setChecked(true);
        // Index 2 is the add row for two children. The add screen is not run; its Intent is only
        // captured.
        rows.getChildAt(2).findViewById(R.id.tv_addbaby).performClick(); // a child added comes back unticked with the rest
        Intent add = shadowOf(booking).getNextStartedActivityForResult().intent;
        // The third child is put into the backend while the booking screen waits. The RESULT_OK
        // reload then lists three children, giving four rows with the add row.
        child(uid, "小刚");
        shadowOf(booking).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor("the new child", () -> rows.getChildCount() == 4);
        // The loading dialog must be closed once the reload is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_baby)).setChecked(true);
        pickTime(booking, 0);
        // The chosen time shows as a two-digit date, a weekday, and a start–end range.
        assertTrue(text(booking, R.id.tv_select).matches("\\d\\d年\\d\\d月\\d\\d日 +星期. +\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        ((EditText) booking.findViewById(R.id.ed_content)).setText("下午三点以后");
        submit(booking);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // no second tap while the order is sent
        waitFor("the booking", booking::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context().getString(R.string.reserve_success), ShadowToast.getTextOfLatestToast());

        Map<String, Object> order = order(uid);
        assertEquals(103, order.get("courseId"));
        // Only 小红 is in childIds. 小明 was never ticked, and the row-0 tick placed before the reload
        // was cleared.
        assertEquals(Arrays.asList(second), order.get("childIds"));
        assertEquals("下午三点以后", order.get("remark"));
        // chooseDate is stored as "yyyy-MM-dd HH:mm:00", with the seconds always zero in this
        // check.
        assertTrue(((String) order.get("chooseDate")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        // A successful booking also writes a schedule row whose refId is the order id.
        assertTrue(backend.table("schedules").stream().anyMatch(s -> s.get("refId").equals(order.get("id"))));
    }

    @Test
    public void bookingNeedsAChildAndATime() throws Exception {
        int uid = signIn(newPhone(), "secret1");
        child(uid, "小明");
        openCourse(1, 104);
        SubmitBookingActivity booking = openBooking(1);
        // The checks run in order: child first, then time. Each failing submit shows its own toast
        // and stays on the page.
        submit(booking);
        assertEquals("请选择您的宝宝", ShadowToast.getTextOfLatestToast());
        ((CheckBox) ((LinearLayout) booking.findViewById(R.id.line_baby_file)).getChildAt(0).findViewById(R.id.cb_baby)).setChecked(true);
        submit(booking);
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        pickTime(booking, -1);
        // Choosing 其他 shows that word as the time and stores an empty chooseDate.
        assertEquals("其他", text(booking, R.id.tv_select));
        submit(booking);
        waitFor("the booking", booking::isFinishing);
        assertEquals("", order(uid).get("chooseDate"));
    }

    @Test
    public void bookingLoggedOutAsksToLogInFirst() throws Exception {
        openCourse(1, 101);
        course.findViewById(R.id.btn_make_course).performClick();
        clickLogin();
        Intent login = shadowOf(course).getNextStartedActivityForResult().intent;
        signIn(newPhone(), "secret1");
        // After RESULT_OK from login, the booking screen starts straight away and carries the org
        // id over as discoverId.
        shadowOf(course).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent open = shadowOf(course).getNextStartedActivity();
        assertEquals(SubmitBookingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("discoverId", 0));
    }

    @Test
    public void declaredScreensNothingStartsOpen() {
        // Both screens start without extras and stay open.
        assertFalse(start(ImmediatelySubscribeActivity.class).isFinishing());
        assertFalse(start(SearchLocationActivity.class).isFinishing());
    }
}
