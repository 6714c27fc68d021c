/*
 * Exercises the Discover tab of MainActivity. It covers the nearby institution list, sorting,
 * category and age filters, the map mode, city change, the contact call, and opening a row.
 * `openDiscover` fixes a position before the screen starts, then stores the activity and its
 * ZrcListView in fields that the helpers read. `row` and `ids` read the adapter's DiscoverView
 * items. `pick` and `reloaded` walk a filter popup and then wait until the list settles before the
 * next step. Filters are checked on the list and on the map markers alike.
 */
package com.peldetia.muses.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.discover.DiscoverChangeCityActivity;
import com.peldetia.muses.activitys.discover.DiscoverDetailsActivity;
import com.peldetia.muses.model.DiscoverView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zrc.widget.ZrcListView;

import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.next;
import static com.peldetia.muses.Screens.popup;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.tapRow;
import static com.peldetia.muses.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab: nearby institutions, their filters, the map and the city. */
public class DiscoverTest extends AppTest {

    private MainActivity main;
    private ZrcListView list;

    private void openDiscover() {
        // The position is fixed before MainActivity starts, so the first load and the city label
        // use these coordinates.
        fix(30.2741, 120.1551);
        main = start(MainActivity.class, new Intent().putExtra("mode", 1));
        list = main.findViewById(R.id.listview);
        // The adapter can be null or empty before the first page arrives, so both cases are
        // checked.
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    private DiscoverView row(int i) {
        // The adapter's items are DiscoverView objects. A different item type would throw
        // ClassCastException here.
        return (DiscoverView) list.getAdapter().getItem(i);
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(row(i).getId());
        // Sorting with a null comparator uses natural Integer order, so the comparison ignores the
        // list's own ordering.
        ids.sort(null);
        return ids;
    }

    /** Taps the filter control and then the given row of the popup's list. */
    private View pick(int control, int listId, int position) {
        main.findViewById(control).performClick();
        // The popup is returned so the caller can tap its second-level list, as the category
        // filter needs.
        View popup = popup();
        tapRow((ListView) popup.findViewById(listId), position);
        return popup;
    }

    /** Waits for the list to hold just these institutions, then lets its load-more run out, as a user would before the next pick. */
    private void reloaded(List<Integer> expected) {
        // Both conditions are needed. An empty adapter would compare as an empty id list, and a
        // stale page would show the old ids.
        waitFor("the filtered list " + expected, () -> list.getAdapter().getCount() > 0 && ids().equals(expected));
        // Waits 800 ms of wall time so that the load-more triggered by the new page has finished
        // before the next pick changes the filters.
        long end = System.currentTimeMillis() + 800;
        waitFor("the list to settle", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void nearbyInstitutionsShowClosestFirst() {
        openDiscover();
        assertEquals("杭州", text(main, R.id.btnChangeCity));
        assertEquals(16, list.getAdapter().getCount());
        // Distances never decrease from one row to the next across all 16 rows.
        for (int i = 1; i < 16; i++) assertTrue(row(i - 1).getDistance() <= row(i).getDistance());
        View first = list.getAdapter().getView(0, null, list);
        // Each row's title is the name followed by the campus in full-width parentheses.
        assertEquals(row(0).getName() + "（" + row(0).getCampusNameStr() + "）", text(first, R.id.tv_name));
    }

    @Test
    public void loadMoreStopsOnAnEmptyPageAndPullReloads() {
        openDiscover();
        list.setSelection(15); // the last row comes into view: page 2, which is empty
        long end = System.currentTimeMillis() + 800;
        waitFor("the empty second page", () -> System.currentTimeMillis() > end);
        // The empty second page adds nothing, and the list stays visible rather than being swapped
        // for the empty tips.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // A pull refresh brings back page 1, and the no-institution tips stay hidden.
        list.refresh();
        waitFor("page 1 again", () -> list.getAdapter().getCount() == 16);
        assertEquals(View.GONE, main.findViewById(R.id.llForNullOrgTips).getVisibility());
    }

    @Test
    public void sortByPopularity() {
        openDiscover();
        main.findViewById(R.id.sp_sort).performClick();
        popup().findViewById(R.id.tv_discover_about_class).performClick();
        // Popularity must not increase from the first row to the second and on to the last.
        waitFor("most booked first", () -> row(0).getPopularity() >= row(1).getPopularity() && row(1).getPopularity() >= row(15).getPopularity());
        assertEquals("热点", text(main, R.id.sp_sort));
    }

    @Test
    public void categoryAndAgeNarrowTheList() {
        openDiscover();
        View popup = pick(R.id.sp_category, R.id.list_category, 1);
        ListView children = popup.findViewById(R.id.category_data);
        assertEquals(5, children.getAdapter().getCount()); // 全部 + the four kinds of music
        children.performItemClick(null, 1, 1);
        // Piano, the first child under category row 1, leaves institutions 1 and 7. The spinner
        // shows the child's name.
        reloaded(Arrays.asList(1, 7));
        assertEquals("钢琴", text(main, R.id.sp_category));

        popup = pick(R.id.sp_category, R.id.list_category, 3);
        ((ListView) popup.findViewById(R.id.category_data)).performItemClick(null, 0, 0);
        reloaded(Arrays.asList(2, 5, 14));
        assertEquals("美术", text(main, R.id.sp_category));

        pick(R.id.sp_age, R.id.listview, 1);
        // The age filter applies on top of the category, narrowing 2, 5 and 14 down to 2 and 14.
        reloaded(Arrays.asList(2, 14));
    }

    @Test
    public void mapMarkerInfoWindowOpensDetails() {
        openDiscover();
        main.findViewById(R.id.iv_map).performClick();
        MapView mapView = main.findViewById(R.id.mapview);
        AMap map = mapView.getMap();
        waitFor("markers", () -> map.getMapScreenMarkers().size() == 16);
        // In map mode the sort spinner is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.sp_sort).getVisibility());

        Marker marker = map.getMapScreenMarkers().get(0);
        CameraPosition camera = map.getCameraPosition();
        // Pixels per degree at the current zoom, with a 256-pixel world tile per 360 degrees. At
        // zoom 10 this is 256 × 1024 / 360 ≈ 728.2.
        double scale = 256 * Math.pow(2, camera.zoom) / 360.0;
        // Screen x is the map's centre plus the longitude offset from the camera target times the
        // scale. Latitude uses the same linear scale, and the y offset is subtracted because
        // screen y grows downward.
        float x = (float) (mapView.getWidth() / 2.0 + (marker.getPosition().longitude - camera.target.longitude) * scale);
        // The extra 2 moves the tap two pixels higher on screen than the computed marker point.
        float y = (float) (mapView.getHeight() / 2.0 - (marker.getPosition().latitude - camera.target.latitude) * scale) - 2;
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The info window is taken as the last child added to the MapView after the tap.
        View window = mapView.getChildAt(mapView.getChildCount() - 1);
        String shown = text(window, R.id.tv_name);

        window.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoverDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The window's text must match the list row whose id went into the details Intent.
        for (int i = 0; i < 16; i++) {
            if (row(i).getId() == details.getIntExtra("discoverId", 0)) assertEquals(row(i).getName() + "（" + row(i).getCampusNameStr() + "）", shown);
        }

        View popup = pick(R.id.sp_category, R.id.list_category, 1);
        ((ListView) popup.findViewById(R.id.category_data)).performItemClick(null, 1, 1);
        // Filters also apply to the map: the piano category leaves two markers.
        waitFor("the piano schools' markers", () -> map.getMapScreenMarkers().size() == 2);
        pick(R.id.sp_age, R.id.listview, 1); // neither takes children under 4
        waitFor("no markers", () -> map.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void changeCityReloadsAroundTheCity() {
        openDiscover();
        main.findViewById(R.id.btnChangeCity).performClick();
        Intent open = next(main, DiscoverChangeCityActivity.class);
        Activity cities = start(DiscoverChangeCityActivity.class, open);
        assertEquals("定位城市:杭州", text(cities, R.id.tvCurrentCity));
        ListView lv = cities.findViewById(R.id.lvCities);
        View sideBar = cities.findViewById(R.id.sidebar);
        long t = SystemClock.uptimeMillis();
        // Touches the sidebar at 1.5/27 of its height, the middle of the second of 27 equal slots.
        // With a height of 540 that is y = 30, inside the slot from 20 to 40.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, sideBar.getHeight() * 1.5f / 27, 0));
        idle();
        int first = lv.getFirstVisiblePosition();
        View row = lv.getChildAt(0);
        // Taps the first row now visible, whose position comes from getFirstVisiblePosition after
        // the jump.
        lv.performItemClick(row, first, first);
        // The city screen answers with result code 201 and the city's name in "name".
        assertEquals(201, shadowOf(cities).getResultCode());
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("北京", result.getStringExtra("name"));

        // The result is fed back with the same Intent, so the main screen's request code matches.
        shadowOf(main).receiveResult(open, 201, result);
        assertEquals("北京", text(main, R.id.btnChangeCity));
        // Distances are now measured from Beijing, so the first row's distance is above 1,000,000.
        waitFor("institutions seen from Beijing", () -> list.getAdapter().getCount() > 0 && row(0).getDistance() > 1000000);
    }

    @Test
    public void contactUsCallsAndRowOpensDetails() {
        openDiscover();
        main.findViewById(R.id.tvEnter).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // Contact us uses ACTION_CALL, not a dial screen.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());

        // The position is offset by the header count, so adapter index 0 is the first data row.
        list.performItemClick(list.getAdapter().getView(0, null, list), list.getHeaderViewsCount(), 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(row(0).getId(), details.getIntExtra("discoverId", 0));
        // The default is the opposite of the row's value, so a missing "signed" extra fails the
        // check.
        assertEquals(row(0).isSigned(), details.getBooleanExtra("signed", !row(0).isSigned()));
    }
}
