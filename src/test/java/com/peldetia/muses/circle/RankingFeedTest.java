/*
 * Tests the course and institution rankings, the agency recommendation screen and the
 * `DynamicFragment` feed. `parent` builds the ranking data by signing in a new user, saving a home
 * address through the backend and adding one class entry per org and category pair. Rankings count
 * only parents near the location set with `fix`, so the test waits for the app to report that
 * latitude before opening a ranking. The feed tests read the backend's seeded shares; one of them
 * renames the newest share for the duration of the test and restores its title afterwards.
 */
package com.peldetia.muses.circle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.AgencyRecommendedDetailsActivity;
import com.peldetia.muses.activitys.circle.CourseRankingActivity;
import com.peldetia.muses.activitys.circle.InstitutionsRankingActivity;
import com.peldetia.muses.activitys.discover.DiscoverSearchActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.dynamic.DynamicImagesActivity;
import com.peldetia.muses.fragment.DynamicFragment;

import org.junit.Test;

import java.util.Comparator;
import java.util.Map;

import static com.peldetia.muses.Screens.follow;
import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.mainWith;
import static com.peldetia.muses.Screens.next;
import static com.peldetia.muses.Screens.pull;
import static com.peldetia.muses.Screens.row;
import static com.peldetia.muses.Screens.send;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RankingFeedTest extends AppTest {

    /** A parent living at lat/lng whose child attends these classes (orgName, category id pairs). */
    static void parent(double lat, double lng, Object... classes) throws Exception {
        signIn(newPhone(), "secret1");
        send("circle/addUserAddress", "address", "Home", "lat", String.valueOf(lat), "lng", String.valueOf(lng));
        for (int i = 0; i < classes.length; i += 2) {
            send("circle/addCircleUserInfo", "orgName", (String) classes[i], "courseCategoryId", String.valueOf(classes[i + 1]));
        }
    }

    @Test
    public void rankingsCountTheClassesOfParentsNearbyAndOpenTheSearch() throws Exception {
        // Near the fixed spot, two parents pick org "Rank Piano" with category 11 and one picks
        // "Rank Violin" with category 12. The far parent's classes are left out of both rankings,
        // which is why each ranking shows exactly two rows.
        parent(22.54, 114.05, "Rank Piano", 11);
        parent(22.55, 114.06, "Rank Piano", 11, "Rank Violin", 12);
        parent(31.23, 121.47, "Rank Far", 12, "Rank Far2", 12);
        fix(22.54, 114.05);
        // The ranking screens read the app's latitude, so they are opened only after it matches.
        waitFor("location", () -> MusesApplication.getLat() == 22.54);

        CourseRankingActivity courses = start(CourseRankingActivity.class);
        ListView list = courses.findViewById(R.id.listview);
        waitFor("course ranking", () -> list.getAdapter().getCount() == 2);
        assertEquals("钢琴", text(row(list, 0), R.id.tv_course));
        // Category 11 counts 2 parents and category 12 counts 1, in that order.
        assertEquals("2人选择", text(row(list, 0), R.id.tv_support_number));
        assertEquals("1人选择", text(row(list, 1), R.id.tv_support_number));
        list.performItemClick(null, 0, 0);
        Intent search = next(courses, DiscoverSearchActivity.class);
        // Tapping a course opens the search with that course's category id under the key
        // "categroyId".
        assertEquals(11, search.getIntExtra("categroyId", 0));

        InstitutionsRankingActivity orgs = start(InstitutionsRankingActivity.class);
        ListView orgList = orgs.findViewById(R.id.listview);
        waitFor("institution ranking", () -> orgList.getAdapter().getCount() == 2);
        assertEquals("Rank Piano", text(row(orgList, 0), R.id.tv_institutions));
        assertEquals("2人选择", text(row(orgList, 0), R.id.tv_support_number));
        orgList.performItemClick(null, 1, 1);
        // Tapping the second institution starts an activity with its name as `searchName`.
        assertEquals("Rank Violin", shadowOf(orgs).getNextStartedActivity().getStringExtra("searchName"));
    }

    @Test
    public void agencyRecommendationShowsItsBanner() {
        AgencyRecommendedDetailsActivity a = start(AgencyRecommendedDetailsActivity.class);
        assertEquals("机构推荐详情", text(a, R.id.tv_title));
        // The banner's point row holds three children.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.line_advertising_point)).getChildCount());
    }

    @Test
    public void theFeedListsSharesExpandsAndOpensCommentsAndImages() throws Exception {
        signIn(newPhone(), "secret1");
        DynamicFragment feed = new DynamicFragment();
        MainActivity main = mainWith(feed);
        // The pull-to-refresh view wraps the real `ListView`, whose adapter the checks read.
        ListView list = ((com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView) feed.getView().findViewById(R.id.listView)).getRefreshableView();
        // Row 2 is used below, so the wait is for more than two rows.
        waitFor("shares", () -> list.getAdapter().getCount() > 2);
        View row = row(list, 2);
        assertEquals("学员作品展", text(row, R.id.tv_title));
        // The seeded share at row 2 has one comment, shown as "(1)".
        assertEquals("(1)", text(row, R.id.tv_messages));
        // The expand control toggles its label on each tap and back again.
        row.findViewById(R.id.tv_expand).performClick();
        assertEquals("收起", text(row, R.id.tv_expand));
        row.findViewById(R.id.tv_expand).performClick();
        assertEquals("展开", text(row, R.id.tv_expand));

        row.findViewById(R.id.line_message).performClick();
        CommentActivity comments = follow(main, CommentActivity.class);
        ListView commentList = comments.findViewById(R.id.listView);
        // The adapter can still be null before the first load, so the wait checks for it first.
        waitFor("the comment", () -> commentList.getAdapter() != null && commentList.getAdapter().getCount() == 1);

        row.findViewById(R.id.images1).performClick();
        DynamicImagesActivity images = follow(main, DynamicImagesActivity.class);
        assertEquals(text(row, R.id.tv_name), text(images, R.id.tv_title));
        // `images1` opens the image screen titled with the share's name and showing two images in
        // total.
        assertEquals("/ 2", text(images, R.id.tv_total_number));

        // a pull to refresh empties the rows; scrolling while they reload draws no row that is gone
        int shares = list.getAdapter().getCount();
        pull(feed.getView().findViewById(R.id.listView));
        list.scrollListBy(1000);
        waitFor("the reload", () -> list.getAdapter().getCount() == shares);
    }

    @Test
    public void theFeedStartsAgainForTheNextLogin() throws Exception {
        signIn(newPhone(), "secret1");
        DynamicFragment feed = new DynamicFragment();
        mainWith(feed);
        ListView list = ((com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView) feed.getView().findViewById(R.id.listView)).getRefreshableView();
        waitFor("shares", () -> list.getAdapter().getCount() > 2);
        // Clearing the cookie and sending the "logout" broadcast logs the feed out; `idle` lets
        // the receiver run.
        PreferencesUtils.saveString(context(), "Cookie", "");
        context().sendBroadcast(new Intent("logout"));
        idle();
        // Picks the seeded share with the latest `createTime`, compared as strings, and renames it
        // in place so a fresh fetch can be told apart from the old rows.
        Map<String, Object> newest = backend.seedList("shares").stream()
                .max(Comparator.comparing(s -> (String) s.get("createTime"))).get();
        Object title = newest.put("title", "新的一期");
        try {
            signIn(newPhone(), "secret2");
            context().sendBroadcast(new Intent("login"));
            // Row 1 showing the new title proves the feed fetched its first page again after the
            // "login" broadcast.
            waitFor("the first page again", () -> "新的一期".equals(text(row(list, 1), R.id.tv_title)));
        } finally {
            // The old title is put back so other tests see the seed data unchanged.
            newest.put("title", title);
        }
    }

    @Test
    public void theFeedAsksALoggedOutUserToLogIn() {
        MainActivity main = mainWith(new DynamicFragment());
        // With no one signed in, the feed shows the `line_null` view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_null).getVisibility());
    }
}
