package com.peldetia.muses;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screens: HomeFragment, the nearby list with its filters, the location, the experts. */
public class HomeTest extends AppTest {

    private static final double LAT = 30.2741, LNG = 120.1551;

    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static List<DiscoverView> rows(HomeListActivity list) {
        PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.listView);
        return ((DiscoverDataAdapter) view.getRefreshableView().getAdapter())._listData;
    }

    private static HomeListActivity nearList() {
        fix(LAT, LNG);
        HomeListActivity list = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        waitFor("nearby institutions", () -> rows(list).size() == 16);
        return list;
    }

    private static android.widget.PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a filter popup and taps the view with that id in it. */
    private static View popup(HomeListActivity list, int button, int id) {
        list.findViewById(button).performClick();
        return latestPopup().getContentView().findViewById(id);
    }

    @Test
    public void homeFragmentShowsInitAndOpensItsEntries() {
        fix(LAT, LNG);
        MusesApplication.setImghost(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.flContent, home, null).commit();
        waitFor("org count", () -> home.getView() != null
                && ((TextView) home.getView().findViewById(R.id.tv_number)).getText().length() > 0);
        View v = home.getView();
        // 15 of the 16 seed institutions lie within 10 km of the fix
        assertEquals("15", ((TextView) v.findViewById(R.id.tv_number)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.tv_address)).getText().length() > 0);
        assertEquals(backend.host(), MusesApplication.getImghost());

        v.findViewById(R.id.line_near).performClick();
        follow(main, HomeListActivity.class);
        v.findViewById(R.id.line_test).performClick();
        ChildTestActivity test = follow(main, ChildTestActivity.class);
        ListView tests = (ListView) test.findViewById(R.id.listview);
        waitFor("test types", () -> tests.getAdapter().getCount() > 0);
        v.findViewById(R.id.tv_address).performClick();
        HomeLocationActivity location = follow(main, HomeLocationActivity.class);
        assertEquals(MusesApplication.getAddress(), ((TextView) location.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void nearListRowsOpenTheTappedInstitutionAndItsTeacher() {
        HomeListActivity list = nearList();
        List<DiscoverView> rows = rows(list);
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).getDistance() <= rows.get(i).getDistance());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        lv.performItemClick(null, 2, 0);
        assertEquals(rows.get(2).getId(), shadowOf(list).getNextStartedActivity().getIntExtra("discoverId", -1));
        lv.performItemClick(null, 0, 0);
        DiscoverDetailsActivity details = follow(list, DiscoverDetailsActivity.class);
        assertEquals(rows.get(0).getId(), details.getIntent().getIntExtra("discoverId", -1));

        details.findViewById(R.id.btn_teachers_course).performClick();
        waitFor("teachers", () -> {
            Fragment f = details.getSupportFragmentManager().findFragmentById(R.id.flForContentWrap);
            return f != null && f.getView() != null && f.getView().findViewById(R.id.line_teacher) != null;
        });
        View teacher = details.getSupportFragmentManager().findFragmentById(R.id.flForContentWrap)
                .getView().findViewById(R.id.line_teacher);
        String name = ((TextView) teacher.findViewById(R.id.tv_name)).getText().toString();
        teacher.performClick();
        ExpertDetailsActivity expert = follow(details, ExpertDetailsActivity.class);
        assertEquals(name, ((TextView) expert.findViewById(R.id.tv_expert_name)).getText().toString());
        assertTrue(((TextView) expert.findViewById(R.id.tv_expert_position)).getText().toString().endsWith("岁"));
    }

    @Test
    public void nearListFiltersBySortCategoryAndAge() {
        HomeListActivity list = nearList();
        popup(list, R.id.sp_sort, R.id.tv_discover_about_class).performClick();
        waitFor("sorted by bookings", () -> rows(list).size() == 16);
        for (int i = 1; i < 16; i++) assertTrue(rows(list).get(i - 1).getPopularity() >= rows(list).get(i).getPopularity());

        ListView left = (ListView) popup(list, R.id.sp_category, R.id.list_category);
        left.performItemClick(null, 1, 0);
        ListView right = (ListView) latestPopup().getContentView()
                .findViewById(R.id.category_data);
        right.performItemClick(null, 1, 0);
        assertEquals("钢琴", ((TextView) list.findViewById(R.id.sp_category)).getText().toString());
        waitFor("piano institutions", () -> rows(list).size() == 2);

        ((ListView) popup(list, R.id.sp_age, R.id.listview)).performItemClick(null, 5, 0);
        waitFor("piano for ages 14 and up", () -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).getAgeMax() >= 14);
    }

    @Test
    public void nearListPullsToRefreshAndForMore() throws Exception {
        HomeListActivity list = nearList();
        PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.listView);
        long down = SystemClock.uptimeMillis();
        float[][] path = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_UP, 450}};
        for (float[] step : path) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) step[0], 200, step[1], 0));
        }
        assertTrue(rows(list).size() < 16);
        waitFor("reloaded page 1", () -> rows(list).size() == 16);

        ListView lv = view.getRefreshableView();
        lv.setSelection(15);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View footer = view.getChildAt(2);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor("next page", () -> footer.getVisibility() == View.GONE);
        assertEquals(16, rows(list).size());
    }

    @Test
    public void expertsAnswerSwitchesFragmentsAndOpensExperts() {
        ExpertsAnswerActivity experts = Robolectric.buildActivity(ExpertsAnswerActivity.class).setup().get();
        Fragment all = experts.getSupportFragmentManager().findFragmentById(R.id.all_experts_answer);
        Fragment mine = experts.getSupportFragmentManager().findFragmentById(R.id.my_experts_answer);
        assertTrue(all.isVisible());
        assertFalse(mine.isVisible());
        experts.findViewById(R.id.btn_my_experts_answer).performClick();
        waitFor("my answers", mine::isVisible);
        assertFalse(all.isVisible());
        experts.findViewById(R.id.btn_all_experts_answer).performClick();
        waitFor("all answers", all::isVisible);

        View row = experts.findViewById(R.id.line_experts);
        assertEquals("等待", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        ExpertDetailsActivity expert = follow(experts, ExpertDetailsActivity.class);
        expert.findViewById(R.id.iv_back).performClick();
        assertTrue(expert.isFinishing());
    }

    @Test
    public void answerDetailsShowsQuestionAndAnswer() {
        AnswerDetailsActivity answer = Robolectric.buildActivity(AnswerDetailsActivity.class).setup().get();
        assertEquals("张三", ((TextView) answer.findViewById(R.id.tv_experts_name)).getText().toString());
        assertEquals("123", ((TextView) answer.findViewById(R.id.cb_praise)).getText().toString());
        assertTrue(((TextView) answer.findViewById(R.id.tv_answer_content)).getText().length() > 0);
        answer.findViewById(R.id.iv_back).performClick();
        assertTrue(answer.isFinishing());
    }
}
