/*
 * Exercises the home screens against the shared backend: HomeFragment's first load and its entry
 * points, the nearby institution list with its sort, category and age filters, pull-to-refresh and
 * paging, and the expert answer screens. Most list tests start from nearList, which hands the
 * device a fixed GPS position, opens HomeListActivity and returns only once the adapter holds a
 * full first page of 16 rows. rows reads the adapter's _listData directly, so assertions see every
 * loaded row and not only the ones laid out on screen. Filters are driven through pick, which
 * opens a filter popup and returns a view from it.
 */
package com.peldetia.muses;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.discover.DiscoverDetailsActivity;
import com.peldetia.muses.activitys.home.AnswerDetailsActivity;
import com.peldetia.muses.activitys.home.ExpertDetailsActivity;
import com.peldetia.muses.activitys.home.ExpertsAnswerActivity;
import com.peldetia.muses.activitys.home.HomeListActivity;
import com.peldetia.muses.activitys.home.HomeLocationActivity;
import com.peldetia.muses.activitys.test.ChildTestActivity;
import com.peldetia.muses.adapter.DiscoverDataAdapter;
import com.peldetia.muses.fragment.HomeFragment;
import com.peldetia.muses.model.DiscoverView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static com.peldetia.muses.Screens.follow;
import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.popup;
import static com.peldetia.muses.Screens.pull;
import static com.peldetia.muses.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screens: HomeFragment, the nearby list with its filters, the location, the experts. */
public class HomeTest extends AppTest {

    /**
     * One position shared by every nearby test, so the backend's distance ordering and result
     * counts come out the same in each run.
     */
    private static final double LAT = 30.2741, LNG = 120.1551;

    /**
     * Goes through the refreshable inner ListView to the DiscoverDataAdapter; the list is read
     * live, so each call reflects the latest reply.
     */
    private static List<DiscoverView> rows(HomeListActivity list) {
        PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.listView);
        return ((DiscoverDataAdapter) view.getRefreshableView().getAdapter())._listData;
    }

    /**
     * The fix must come before the activity starts so the first request already has a position;
     * the 16-row wait makes this full page the baseline that the filter and paging tests compare
     * against.
     */
    private static HomeListActivity nearList() {
        fix(LAT, LNG);
        HomeListActivity list = start(HomeListActivity.class);
        waitFor("nearby institutions", () -> rows(list).size() == 16);
        return list;
    }

    /** Opens a filter popup and taps the view with that id in it. */
    private static View pick(HomeListActivity list, int button, int id) {
        // The button click is what opens the popup, so popup() has to be read after it to get the
        // popup just shown.
        list.findViewById(button).performClick();
        return popup().findViewById(id);
    }

    @Test
    public void homeFragmentShowsInitAndOpensItsEntries() {
        fix(LAT, LNG);
        // Clearing the image host first means the later equality check can only pass if this
        // test's init reply set it.
        MusesApplication.setImghost(null);
        HomeFragment home = new HomeFragment();
        MainActivity main = start(MainActivity.class);
        main.getSupportFragmentManager().beginTransaction().add(R.id.flContent, home).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        fix(LAT + 0.0002, LNG); // a second fix, before the first init reply
        // The count text stays empty until init has answered, so a non-empty text means both fixes
        // have been handled.
        waitFor("org count", () -> home.getView() != null
                && ((TextView) home.getView().findViewById(R.id.tv_number)).getText().length() > 0);
        // Once the count is shown, no loading dialog opened along the way may still be on screen.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());
        View v = home.getView();
        // 15 of the 16 seed institutions lie within 10 km of the fix
        assertEquals("15", ((TextView) v.findViewById(R.id.tv_number)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.tv_address)).getText().length() > 0);
        assertEquals(backend.host(), MusesApplication.getImghost());

        // Each entry is tapped on the same fragment view and the screen it started is taken from
        // main in turn.
        v.findViewById(R.id.line_near).performClick();
        follow(main, HomeListActivity.class);
        v.findViewById(R.id.line_test).performClick();
        ChildTestActivity test = follow(main, ChildTestActivity.class);
        ListView tests = (ListView) test.findViewById(R.id.listview);
        // ChildTestActivity loads its test types with its own request, so its list is waited on
        // before moving to the next entry.
        waitFor("test types", () -> tests.getAdapter().getCount() > 0);
        v.findViewById(R.id.tv_address).performClick();
        HomeLocationActivity location = follow(main, HomeLocationActivity.class);
        assertEquals(MusesApplication.getAddress(), ((TextView) location.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void nearListRowOpensTheTappedInstitution() {
        HomeListActivity list = nearList();
        List<DiscoverView> rows = rows(list);
        // The default order is by distance, nondecreasing: distances 0.3, 0.3, 1.2 pass because
        // equal neighbours are allowed.
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).getDistance() <= rows.get(i).getDistance());
        ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView().performItemClick(null, 2, 0);
        // The clicked list position 2 must open the institution at index 2 of rows, so the
        // intent's discoverId is compared with that row's id.
        DiscoverDetailsActivity details = follow(list, DiscoverDetailsActivity.class);
        assertEquals(rows.get(2).getId(), details.getIntent().getIntExtra("discoverId", -1));
    }

    @Test
    public void nearListFiltersBySortCategoryAndAge() {
        HomeListActivity list = nearList();
        // Choosing this sort option reorders the same institutions, which is why the wait below
        // still expects 16 rows.
        pick(list, R.id.sp_sort, R.id.tv_discover_about_class).performClick();
        waitFor("sorted by bookings", () -> rows(list).size() == 16);
        // After the bookings sort, popularity must be nonincreasing down all 16 rows.
        for (int i = 1; i < 16; i++) assertTrue(rows(list).get(i - 1).getPopularity() >= rows(list).get(i).getPopularity());

        // The category popup has two lists: position 1 on the left fills the right-hand list, and
        // position 1 there picks the category.
        ListView left = (ListView) pick(list, R.id.sp_category, R.id.list_category);
        left.performItemClick(null, 1, 0);
        ListView right = (ListView) popup().findViewById(R.id.category_data);
        right.performItemClick(null, 1, 0);
        // The chosen category's name replaces the filter button's label at once, before the
        // filtered reply arrives.
        assertEquals("钢琴", ((TextView) list.findViewById(R.id.sp_category)).getText().toString());
        // Only two of the nearby institutions fall under the chosen category.
        waitFor("piano institutions", () -> rows(list).size() == 2);

        ((ListView) pick(list, R.id.sp_age, R.id.listview)).performItemClick(null, 5, 0);
        // The age option at position 5 narrows the two category rows to one, so the age filter is
        // combined with the category rather than replacing it.
        waitFor("piano for ages 14 and up", () -> rows(list).size() == 1);
        // The remaining row's upper age must reach at least 14.
        assertTrue(rows(list).get(0).getAgeMax() >= 14);
    }

    @Test
    public void nearListPullsToRefreshAndForMore() throws Exception {
        HomeListActivity list = nearList();
        PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.listView);
        pull(view);
        // The pull must empty the loaded rows at once; this is checked before any waitFor lets the
        // reload's reply in.
        assertTrue(rows(list).size() < 16);
        waitFor("reloaded page 1", () -> rows(list).size() == 16);

        ListView lv = view.getRefreshableView();
        // Selects the last of the 16 rows so the list looks scrolled to its bottom.
        lv.setSelection(15);
        idle();
        // The list's own scroll listener is read from AbsListView.mOnScrollListener and called
        // with SCROLL_STATE_IDLE, as a scroll that stops at the end would.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Child 2 of the PullToRefreshListView is taken as the load-more footer: it shows while
        // the next page is requested and is hidden once the reply is in.
        View footer = view.getChildAt(2);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor("next page", () -> footer.getVisibility() == View.GONE);
        // The next page adds no rows, so the count stays at the 16 of the first page.
        assertEquals(16, rows(list).size());
    }

    @Test
    public void expertsAnswerSwitchesFragmentsAndOpensExperts() {
        // The two answer fragments sit in fixed containers; at start only the all-answers one is
        // visible.
        ExpertsAnswerActivity experts = start(ExpertsAnswerActivity.class);
        Fragment all = experts.getSupportFragmentManager().findFragmentById(R.id.all_experts_answer);
        Fragment mine = experts.getSupportFragmentManager().findFragmentById(R.id.my_experts_answer);
        assertTrue(all.isVisible());
        assertFalse(mine.isVisible());
        experts.findViewById(R.id.btn_my_experts_answer).performClick();
        // Switching is waited on rather than asserted at once, since the change is applied on the
        // main looper.
        waitFor("my answers", mine::isVisible);
        assertFalse(all.isVisible());
        experts.findViewById(R.id.btn_all_experts_answer).performClick();
        waitFor("all answers", all::isVisible);

        // line_experts is the first expert row, whose name is checked before it is tapped.
        View row = experts.findViewById(R.id.line_experts);
        assertEquals("等待", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        ExpertDetailsActivity expert = follow(experts, ExpertDetailsActivity.class);
        // The back icon on the expert screen finishes it.
        expert.findViewById(R.id.iv_back).performClick();
        assertTrue(expert.isFinishing());
    }

    @Test
    public void answerDetailsShowsQuestionAndAnswer() {
        // Started with no extras, the screen shows these fixed name and praise values.
        AnswerDetailsActivity answer = start(AnswerDetailsActivity.class);
        assertEquals("张三", ((TextView) answer.findViewById(R.id.tv_experts_name)).getText().toString());
        assertEquals("123", ((TextView) answer.findViewById(R.id.cb_praise)).getText().toString());
        assertTrue(((TextView) answer.findViewById(R.id.tv_answer_content)).getText().length() > 0);
        answer.findViewById(R.id.iv_back).performClick();
        assertTrue(answer.isFinishing());
    }
}
