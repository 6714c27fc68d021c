/*
 * Covers an institution's detail page and the screens it opens. These include the profile, follow
 * and unfollow, phone and map, honours, moments with comments and pictures, an expired session,
 * and the courses and teachers tab. `openDetails` starts the page for an org id, stores it in the
 * shared `details` field, and waits for the name before any checks. Actions that need a user start
 * LoginActivity with a named action, and tests sign in before repeating the tap. `follows` checks
 * the backend's follows table directly.
 */
package com.peldetia.muses.discover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.discover.AgencyDetailsActivity;
import com.peldetia.muses.activitys.discover.CourseDetailsActivity;
import com.peldetia.muses.activitys.discover.DiscoverDetailsActivity;
import com.peldetia.muses.activitys.discover.DiscoverLocationActivity;
import com.peldetia.muses.activitys.discover.InstitutionsHonorActivity;
import com.peldetia.muses.activitys.home.ExpertDetailsActivity;
import com.peldetia.muses.activitys.users.LoginActivity;

import org.junit.Test;

import java.util.Map;

import static com.peldetia.muses.Screens.follow;
import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.next;
import static com.peldetia.muses.Screens.pull;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An institution's page: its profile, follow, call, map, honours, moments, courses and teachers. */
public class InstitutionTest extends AppTest {

    private Activity details;

    private void openDetails(int orgId) {
        // "signed" is always passed as true here, so the page is shown as a signed institution.
        details = start(DiscoverDetailsActivity.class, new Intent(context(), DiscoverDetailsActivity.class).putExtra("discoverId", orgId).putExtra("signed", true));
        waitFor("the profile", () -> text(details, R.id.tv_institutional_name).length() > 0);
    }

    private boolean follows(int uid, int orgId) {
        for (Map<String, Object> row : backend.table("follows")) {
            // Matches on both user and org. A follow of another institution by the same user does
            // not count.
            if (row.get("userId").equals(uid) && row.get("orgId").equals(orgId)) return true;
        }
        return false;
    }

    @Test
    public void profileShowsBannerIntroHonoursAndLatestMoment() {
        openDetails(1);
        assertEquals("启明星艺术培训中心(文三路校区)", text(details, R.id.tv_institutional_name));
        assertEquals("杭州市西湖区文三路 138 号", text(details, R.id.tv_address));
        assertTrue(text(details, R.id.tv_institutional_content).contains("启明星艺术培训中心成立于 2009 年"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.advertising).getVisibility());
        // Institution 1's banner has three indicator dots, one per banner entry, and one honour
        // item.
        assertEquals(3, ((LinearLayout) details.findViewById(R.id.line_advertising_point)).getChildCount());
        assertEquals("学员作品展", text(details, R.id.moment_title));
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.linear_item)).getChildCount());
        assertEquals("关注", text(details, R.id.tv_attention));
    }

    @Test
    public void followNeedsLoginThenToggles() throws Exception {
        openDetails(2);
        details.findViewById(R.id.tv_attention).performClick();
        // While logged out, the follow tap opens LoginActivity with the "userFollow" action.
        assertEquals("userFollow", next(details, LoginActivity.class).getAction());

        int uid = signIn(newPhone(), "secret1");
        details.findViewById(R.id.tv_attention).performClick();
        waitFor("followed", () -> text(details, R.id.tv_attention).equals("取消关注"));
        assertTrue(follows(uid, 2));

        // Reopening the page must load the follow state from the server. That is why it shows 取消关注
        // without any tap.
        openDetails(2);
        assertEquals("取消关注", text(details, R.id.tv_attention));
        details.findViewById(R.id.tv_attention).performClick();
        waitFor("unfollowed", () -> text(details, R.id.tv_attention).equals("关注"));
        assertTrue(!follows(uid, 2));
    }

    @Test
    public void phoneDialsAndAddressShowsTheMap() {
        openDetails(1);
        details.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // The page's phone uses ACTION_DIAL, unlike Discover's contact us, which uses ACTION_CALL.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-80071037", dial.getDataString());

        details.findViewById(R.id.tv_address).performClick();
        Activity map = follow(details, DiscoverLocationActivity.class);
        assertEquals("启明星艺术培训中心", text(map, R.id.tv_name));
        MapView mapView = map.findViewById(R.id.map_mapview);
        // Both the marker and the camera target sit on the institution's latitude, to within 1e-9.
        assertEquals(30.2795, mapView.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(30.2795, mapView.getMap().getCameraPosition().target.latitude, 1e-9);

        // The map can also be opened from coordinates, a name and an address in extras, without
        // any institution id.
        map = start(DiscoverLocationActivity.class, new Intent().putExtra("lat", 30.2).putExtra("lng", 120.2).putExtra("discoverName", "日程地点").putExtra("discoverAddress", "某路 1 号"));
        assertEquals("日程地点", text(map, R.id.tv_name));
        assertEquals("某路 1 号", text(map, R.id.tv_address));
    }

    @Test
    public void honourOpensItsPage() {
        openDetails(1);
        LinearLayout honours = details.findViewById(R.id.linear_item);
        honours.getChildAt(0).findViewById(R.id.line_institutions).performClick();
        Activity honour = follow(details, InstitutionsHonorActivity.class);
        assertEquals("2015年度杭州市优秀培训机构", text(honour, R.id.tv_title));
        // The honour's time is shown exactly as the stored "yyyy-MM-dd HH:mm:ss" text.
        assertEquals("2015-12-20 10:00:00", text(honour, R.id.tv_time));
        assertEquals("在年度评选中获得家长和专家的一致好评。", text(honour, R.id.tv_content));
        honour.findViewById(R.id.iv_back).performClick();
        assertTrue(honour.isFinishing());
    }

    @Test
    public void momentsListWithCommentsAndImages() throws Exception {
        openDetails(1);
        details.findViewById(R.id.line_moment).performClick();
        // Moments also need a login and reuse the "userFollow" action.
        assertEquals("userFollow", next(details, LoginActivity.class).getAction());

        signIn(newPhone(), "secret1");
        details.findViewById(R.id.line_moment).performClick();
        Activity moments = follow(details, AgencyDetailsActivity.class);
        ListView list = ((PullToRefreshListView) moments.findViewById(R.id.listView)).getRefreshableView();
        waitFor("the moments", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("新学期开班啦", text(row, R.id.tv_title));
        // The comment count shows in parentheses, here "(1)" for the second moment.
        assertEquals("(1)", text(row, R.id.tv_messages));

        row.findViewById(R.id.line_message).performClick();
        Intent comments = shadowOf(moments).getNextStartedActivity();
        // shareId and mode are passed as strings, not ints.
        assertEquals("5002", comments.getStringExtra("shareId"));
        assertEquals("1", comments.getStringExtra("mode"));
        row.findViewById(R.id.images1).performClick();
        assertTrue(shadowOf(moments).getNextStartedActivity().hasExtra("images"));
    }

    @Test
    public void momentsPullEndsAndAPostWithoutPicturesShowsNone() throws Exception {
        // Pictures are served from the backend's host, so images1 can load a real drawable.
        MusesApplication.setImghost(backend.host());
        signIn(newPhone(), "secret1");
        openDetails(13);
        details.findViewById(R.id.line_moment).performClick();
        Activity moments = follow(details, AgencyDetailsActivity.class);
        PullToRefreshListView view = moments.findViewById(R.id.listView);
        ListView list = view.getRefreshableView();
        waitFor("the moments", () -> list.getAdapter().getCount() == 3);
        pull(view);
        // The pull has ended once the list view's first child is hidden again.
        waitFor("the pull to end", () -> view.getChildAt(0).getVisibility() == View.GONE);

        View row = list.getAdapter().getView(0, null, list);
        waitFor("the picture", () -> ((ImageView) row.findViewById(R.id.images1)).getDrawable() != null);
        list.getAdapter().getView(2, row, list); // the row scrolled out is bound to the post without pictures
        assertEquals("招生咨询", text(row, R.id.tv_title));
        // The reused row is bound to a post without pictures. Its ImageView keeps a BitmapDrawable
        // whose bitmap is null, so the earlier picture is not shown.
        assertNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.images1)).getDrawable()).getBitmap());
    }

    @Test
    public void anEndedSessionOpensLoginAndReloadsAfterIt() throws Exception {
        // The stored cookie makes the moments request meet an ended session, which starts
        // LoginActivity for a result with the "agency" action.
        PreferencesUtils.saveString(context(), "Cookie", "TOKEN=ended");
        openDetails(1);
        details.findViewById(R.id.line_moment).performClick();
        Activity moments = follow(details, AgencyDetailsActivity.class);
        waitFor("the login screen", () -> shadowOf(moments).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(moments).getNextStartedActivityForResult().intent;
        assertEquals("agency", login.getAction());

        signIn(newPhone(), "secret1");
        // After sign-in and RESULT_OK, the moments reload on their own and list two posts.
        shadowOf(moments).receiveResult(login, Activity.RESULT_OK, new Intent());
        ListView list = ((PullToRefreshListView) moments.findViewById(R.id.listView)).getRefreshableView();
        waitFor("the moments", () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void coursesAndTeachersOpenTheirPages() throws Exception {
        openDetails(1);
        details.findViewById(R.id.btn_teachers_course).performClick();
        idle();
        // Tapping the courses-and-teachers button shows its page as child 1 of flForContentWrap.
        View page = ((android.view.ViewGroup) details.findViewById(R.id.flForContentWrap)).getChildAt(1);
        LinearLayout courses = page.findViewById(R.id.course_list);
        LinearLayout teachers = page.findViewById(R.id.linear_item);
        waitFor("courses and teachers", () -> courses.getChildCount() == 4 && teachers.getChildCount() == 2);
        assertEquals("少儿钢琴启蒙", text(courses.getChildAt(0), R.id.tv_name));
        // Each course row shows its booking count, such as "约课：12次".
        assertTrue(text(courses.getChildAt(0), R.id.tv_about_class).matches("约课：\\d+次"));

        teachers.getChildAt(0).findViewById(R.id.line_teacher).performClick();
        Activity teacher = follow(details, ExpertDetailsActivity.class);
        assertEquals("张老师", text(teacher, R.id.tv_expert_name));
        // Degree and age are shown with five spaces between them.
        assertEquals("硕士     29岁", text(teacher, R.id.tv_expert_position));

        courses.getChildAt(0).findViewById(R.id.line_course).performClick();
        // Opening a course needs a login. A teacher's page does not.
        assertEquals("userFollow", next(details, LoginActivity.class).getAction());
        signIn(newPhone(), "secret1");
        courses.getChildAt(0).findViewById(R.id.line_course).performClick();
        Intent course = next(details, CourseDetailsActivity.class);
        assertEquals(1, course.getIntExtra("discoverId", 0));
        // The course Intent carries the org id 1 and course 101, the first course row.
        assertEquals(101, course.getIntExtra("courseId", 0));
    }
}
