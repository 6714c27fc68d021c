package com.peldetia.muses.circle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetia.androidlibary.http.HttpHelper;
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
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RankingFeedTest extends AppTest {

    /** A parent living at lat/lng whose child attends these classes (orgName, category id pairs). */
    static void parent(double lat, double lng, Object... classes) throws Exception {
        signIn(newPhone(), "secret1");
        Map<String, String> address = new HashMap<>();
        address.put("address", "Home");
        address.put("lat", String.valueOf(lat));
        address.put("lng", String.valueOf(lng));
        HttpHelper.sendPost("circle/addUserAddress", address, context());
        for (int i = 0; i < classes.length; i += 2) {
            Map<String, String> record = new HashMap<>();
            record.put("orgName", (String) classes[i]);
            record.put("courseCategoryId", String.valueOf(classes[i + 1]));
            HttpHelper.sendPost("circle/addCircleUserInfo", record, context());
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void rankingsCountTheClassesOfParentsNearbyAndOpenTheSearch() throws Exception {
        parent(22.54, 114.05, "Rank Piano", 11);
        parent(22.55, 114.06, "Rank Piano", 11, "Rank Violin", 12);
        parent(31.23, 121.47, "Rank Far", 12, "Rank Far2", 12);
        fix(22.54, 114.05);
        waitFor("location", () -> MusesApplication.getLat() == 22.54);

        CourseRankingActivity courses = Robolectric.buildActivity(CourseRankingActivity.class).setup().get();
        ListView list = courses.findViewById(R.id.listview);
        waitFor("course ranking", () -> list.getAdapter().getCount() == 2);
        assertEquals("钢琴", text(row(list, 0), R.id.tv_course));
        assertEquals("2人选择", text(row(list, 0), R.id.tv_support_number));
        assertEquals("1人选择", text(row(list, 1), R.id.tv_support_number));
        list.performItemClick(null, 0, 0);
        Intent search = shadowOf(courses).getNextStartedActivity();
        assertEquals(DiscoverSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(11, search.getIntExtra("categroyId", 0));

        InstitutionsRankingActivity orgs = Robolectric.buildActivity(InstitutionsRankingActivity.class).setup().get();
        ListView orgList = orgs.findViewById(R.id.listview);
        waitFor("institution ranking", () -> orgList.getAdapter().getCount() == 2);
        assertEquals("Rank Piano", text(row(orgList, 0), R.id.tv_institutions));
        assertEquals("2人选择", text(row(orgList, 0), R.id.tv_support_number));
        orgList.performItemClick(null, 1, 1);
        assertEquals("Rank Violin", shadowOf(orgs).getNextStartedActivity().getStringExtra("searchName"));
    }

    @Test
    public void agencyRecommendationShowsItsBanner() {
        AgencyRecommendedDetailsActivity a = Robolectric.buildActivity(AgencyRecommendedDetailsActivity.class).setup().get();
        assertEquals("机构推荐详情", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.line_advertising_point)).getChildCount());
    }

    @Test
    public void theFeedListsSharesExpandsAndOpensCommentsAndImages() throws Exception {
        signIn(newPhone(), "secret1");
        DynamicFragment feed = new DynamicFragment();
        MainActivity main = ClassRecordTest.mainWith(feed);
        ListView list = ((com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView) feed.getView().findViewById(R.id.listView)).getRefreshableView();
        waitFor("shares", () -> list.getAdapter().getCount() > 2);
        View row = row(list, 2);
        assertEquals("学员作品展", text(row, R.id.tv_title));
        assertEquals("(1)", text(row, R.id.tv_messages));
        row.findViewById(R.id.tv_expand).performClick();
        assertEquals("收起", text(row, R.id.tv_expand));
        row.findViewById(R.id.tv_expand).performClick();
        assertEquals("展开", text(row, R.id.tv_expand));

        row.findViewById(R.id.line_message).performClick();
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView commentList = comments.findViewById(R.id.listView);
        waitFor("the comment", () -> commentList.getAdapter() != null && commentList.getAdapter().getCount() == 1);

        row.findViewById(R.id.images1).performClick();
        DynamicImagesActivity images = Robolectric.buildActivity(DynamicImagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(text(row, R.id.tv_name), text(images.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("/ 2", text(images.getWindow().getDecorView(), R.id.tv_total_number));
        images.findViewById(R.id.line_right).performClick();
        Intent toComments = shadowOf(images).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), toComments.getComponent().getClassName());
        assertEquals("1", toComments.getStringExtra("mode"));
    }

    @Test
    public void theFeedAsksALoggedOutUserToLogIn() {
        MainActivity main = ClassRecordTest.mainWith(new DynamicFragment());
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_null).getVisibility());
    }
}
