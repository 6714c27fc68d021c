/*
 * Drives the circle screens under Robolectric against the backend that AppTest exposes. Each test
 * publishes posts with post or publish at a latitude from place, pins the device location with fix
 * and starts a screen. It then polls with waitFor until a list count or a text matches, because
 * loads answer asynchronously. kept reads a stored row back from a backend table, so a test can
 * check what a tap saved. Accounts switch through signIn and signOut, which change the saved
 * preferences and MusesApplication's login flag.
 */
package com.peldetia.muses.circle;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.CircleDetailActivity;
import com.peldetia.muses.activitys.circle.MapActivity;
import com.peldetia.muses.activitys.discover.DiscoverLocationActivity;
import com.peldetia.muses.activitys.users.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import zrc.widget.ZrcListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;

import static com.peldetia.muses.Screens.count;
import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.next;
import static com.peldetia.muses.Screens.popup;
import static com.peldetia.muses.Screens.row;
import static com.peldetia.muses.Screens.send;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Circle tab: post types, all posts near the device, my circle, likes and a post's detail. */
public class CircleTest extends AppTest {

    /** Publishes a post from the signed-in account as CircleService.addPublic does; returns its id. */
    static String post(int type, String title, double lat, double lng, String... fields) throws Exception {
        // The form is a flat name, value, name, value list, which send pairs up as elements 2k and
        // 2k+1; pics is always sent empty. The extra fields are appended after it, so they must
        // also come in pairs.
        List<String> form = new ArrayList<>(Arrays.asList("type", String.valueOf(type), "title", title, "content", "about " + title,
                "address", "West Lake", "lat", String.valueOf(lat), "lng", String.valueOf(lng), "pics", ""));
        form.addAll(Arrays.asList(fields));
        // The reply is parsed as JSON and the new post's id is read from data.id; a reply without
        // it throws JSONException and fails the test.
        return new JSONObject(send("circlepost", form.toArray(new String[0]))).getJSONObject("data").getString("id");
    }

    /** Publishes a post from a new account. */
    static String publish(int type, String title, double lat, double lng) throws Exception {
        // Signs in a fresh phone number, so the caller is left signed in as the publisher and must
        // sign in again to act as anyone else.
        signIn(newPhone(), "secret1");
        return post(type, title, lat, lng);
    }

    /**
     * Static, so it keeps growing across every test that runs in this class loader.
     */
    private static double places = 0;

    /** A latitude far from every other test's posts (the stand-in keeps them for the whole run). */
    static double place() {
        // Adds before returning: the first call gives 0.5 and the second 1.0, so two tests' posts
        // are 0.5 degrees apart, well beyond the 0.2 offset used for the far post.
        return places += 0.5;
    }

    static Map<String, Object> kept(String table, String key, Object value) {
        // Both sides go through String.valueOf, so an int id 7 matches a stored 7 of any numeric
        // type or the string "7". Returns the first matching row, or null when none matches.
        for (Map<String, Object> m : backend.table(table)) if (String.valueOf(value).equals(String.valueOf(m.get(key)))) return m;
        return null;
    }

    /** Signs the app out as logging out leaves it. */
    static void signOut() {
        // The cookie and saved credentials are overwritten with empty strings rather than removed.
        PreferencesUtils.saveString(context(), "Cookie", "");
        PreferencesUtils.saveString(context(), "username", "");
        PreferencesUtils.saveString(context(), "password", "");
        MusesApplication.setLogin(false);
    }

    static MainActivity main() {
        return start(MainActivity.class);
    }

    static ListView allList(MainActivity main) {
        // idle runs the work the tab switch posted, so the tab's views exist before the search
        // below.
        main.findViewById(R.id.rb_all).performClick();
        idle();
        ListView[] lists = new ListView[1];
        View wrap = main.findViewById(R.id.flForContentWrap);
        for (int i = 0; i < ((android.view.ViewGroup) wrap).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) wrap).getChildAt(i);
            // Keeps the listView of the last visible child; if no child is visible the result is
            // null.
            if (child.getVisibility() == View.VISIBLE) lists[0] = (ListView) child.findViewById(R.id.listView);
        }
        return lists[0];
    }

    @Test
    public void allListsPostsNearTheDeviceOfTheChosenType() throws Exception {
        double lat = place();
        // Two posts lie within 0.01 of the fix and one lies 0.2 away, so the list should show only
        // the first two, the later-published one on row 0.
        publish(3, "help near", lat, 120.15);
        publish(4, "chat near", lat + 0.01, 120.16);
        publish(4, "chat far", lat + 0.2, 120.15);
        fix(lat, 120.15);
        MainActivity main = main();
        waitFor("post types", () -> text(main, R.id.tv_title).equals("全部"));
        ListView all = allList(main);
        waitFor("near posts", () -> count(all) == 2);
        assertEquals("chat near", text(row(all, 0), R.id.tv_title));
        assertEquals("成长交流", text(row(all, 0), R.id.tv_recommended));

        main.findViewById(R.id.rl_title).performClick();
        ListView types = (ListView) popup().findViewById(R.id.listview);
        // The type popup holds 6 entries. Tapping position 3 must narrow the list to the single
        // type-3 post, "help near".
        assertEquals(6, types.getAdapter().getCount());
        types.performItemClick(null, 3, 3);
        assertEquals("互帮互助", text(main, R.id.tv_title));
        waitFor("posts of the type", () -> count(all) == 1 && text(row(all, 0), R.id.tv_title).equals("help near"));
    }

    @Test
    public void allLoadsTheNextPageAtTheEnd() throws Exception {
        signIn(newPhone(), "secret1");
        double lat = place();
        // One account publishes 21 posts, one more than the 20 rows the first page shows.
        for (int i = 1; i <= 21; i++) post(4, "post " + i, lat, 120.15);
        fix(lat, 120.15);
        ListView all = allList(main());
        waitFor("first page", () -> count(all) == 20);
        // Selecting row 19, the last loaded row, makes the list fetch page 2. Its one row, "post
        // 1", is the oldest post, so the list runs newest first.
        all.setSelection(19);
        waitFor("second page", () -> count(all) == 21);
        assertEquals("post 1", text(row(all, 20), R.id.tv_title));
    }

    @Test
    public void aLikeShowsInTheListAndTheDetail() throws Exception {
        double lat = place();
        String id = publish(4, "liked post", lat, 120.15);
        int me = signIn(newPhone(), "secret1");
        fix(lat, 120.15);
        MainActivity main = main();
        ListView all = allList(main);
        waitFor("posts", () -> count(all) == 1);
        // ll_preise is the like control. The row's count should go to 1, and the stored
        // likeUserIds should hold the liker's id.
        row(all, 0).findViewById(R.id.ll_preise).performClick();
        waitFor("like", () -> text(row(all, 0), R.id.tv_preise_number).equals("1"));
        // The check is a substring test on the list's string form, so it only proves that the id's
        // digits appear.
        assertTrue(kept("circlePosts", "id", id).get("likeUserIds").toString().contains(String.valueOf(me)));

        all.performItemClick(row(all, 0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The tap starts the detail with the post id in the shareId extra; start then opens it
        // with that same intent.
        assertEquals(id, open.getStringExtra("shareId"));
        CircleDetailActivity detail = start(CircleDetailActivity.class, open);
        waitFor("detail", () -> text(detail, R.id.detail_content).equals("about liked post"));
        assertEquals("1", text(detail, R.id.tv_preise_number));
        detail.findViewById(R.id.ll_preise).performClick();
        waitFor("unlike", () -> text(detail, R.id.tv_preise_number).equals("0"));
        // After the unlike, the stored list prints as "[]", meaning it is empty.
        assertEquals("[]", kept("circlePosts", "id", id).get("likeUserIds").toString());

        // a pull to refresh starts before the answer to a like comes
        ((ZrcListView) all).refresh();
        row(all, 0).findViewById(R.id.ll_preise).performClick();
        // The wait passes only once the row shown after the refresh reads 0.
        waitFor("refreshed", () -> text(row(all, 0), R.id.tv_preise_number).equals("0"));
    }

    @Test
    public void myCircleReloadsTheFirstPageAfterADetailAndAfterALikeARefresh() throws Exception {
        signIn(newPhone(), "secret1");
        double lat = place();
        String last = null;
        for (int i = 1; i <= 21; i++) last = post(4, "post " + i, lat, 120.15);
        fix(lat, 120.15);
        MainActivity main = main();
        // The my-circle list is reached through the fragment_my_circle fragment's view, and is
        // cast to ZrcListView so it can be refreshed.
        ZrcListView mine = (ZrcListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_my_circle).getView().findViewById(R.id.listView);
        likeInARefreshThenReturnFromADetail(main, mine, lat, last);
    }

    /**
     * On a list of 21 posts (last being the newest): a like answered after a pull to refresh, the
     * second page, then a detail that returns OK, after which the list shows page 1 again, once.
     */
    static void likeInARefreshThenReturnFromADetail(Activity host, ZrcListView list, double lat, String last) throws Exception {
        waitFor("first page", () -> count(list) == 20);
        // Kept by reference, so the wait below ends only once the adapter returns a different
        // object at position 0, that is, after the list has been refilled.
        Object shown = list.getAdapter().getItem(0);
        list.refresh();
        row(list, 0).findViewById(R.id.ll_preise).performClick();
        waitFor("liked and reloaded", () -> list.getAdapter().getItem(0) != shown
                && kept("circlePosts", "id", last).get("likeUserIds").toString().length() > 2);
        list.setSelection(19);
        waitFor("second page", () -> count(list) == 21);
        list.performItemClick(row(list, 0), 0, 0);
        Intent open = next(host, CircleDetailActivity.class);
        // A newer post is added while the detail is open, so only a reload of page 1 can put
        // "newest" on row 0.
        post(4, "newest", lat, 120.15);
        // Delivers RESULT_OK to the host's onActivityResult, as if the detail had finished.
        shadowOf(host).receiveResult(open, Activity.RESULT_OK, null);
        waitFor("first page again", () -> text(row(list, 0), R.id.tv_title).equals("newest"));
        Set<String> titles = new HashSet<>();
        // Set.add returns false for a title it already holds, so any row that the reload
        // duplicated or appended fails the assert.
        for (int i = 0; i < count(list); i++) assertTrue(titles.add(text(row(list, i), R.id.tv_title)));
    }

    @Test
    public void aDetailThatDidNotLoadSharesNothing() throws Exception {
        // Opens a detail with shareId "0", then waits for the loading dialog to close before
        // tapping share.
        CircleDetailActivity detail = start(CircleDetailActivity.class, new Intent(context(), CircleDetailActivity.class).putExtra("shareId", "0"));
        waitFor("the load", () -> !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.tv_share_number).performClick();
        // No popup window may have been shown for a detail that never loaded.
        assertNull(shadowOf(detail.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aLikeWhenLoggedOutOpensLogin() throws Exception {
        double lat = place();
        publish(4, "a post", lat, 120.15);
        // publish left the new account signed in, so this clears it.
        signOut();
        fix(lat, 120.15);
        MainActivity main = main();
        ListView all = allList(main);
        waitFor("posts", () -> count(all) == 1);
        row(all, 0).findViewById(R.id.ll_preise).performClick();
        waitFor("login", () -> {
            // peek leaves the intent queued, so the wait can poll repeatedly until LoginActivity
            // is the next start.
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertEquals("0", text(row(all, 0), R.id.tv_preise_number));
    }

    @Test
    public void myCircleListsPostsNearTheLocationChosenOnTheMap() throws Exception {
        double lat = place();
        publish(4, "by the lake", lat, 120.15);
        int me = signIn(newPhone(), "secret1");
        fix(lat, 120.15);
        MainActivity main = main();
        View root = main.getWindow().getDecorView();
        // the load for the fix ends first, so its count cannot land after the chosen place's
        waitFor("the circle at the fix", () -> !text(root, R.id.tvUserNumber).isEmpty());
        // The address row opens MapActivity; next asserts that class and returns the intent so it
        // can be started here.
        main.findViewById(R.id.rlChooseLocationWrap).performClick();
        Intent pick = next(main, MapActivity.class);
        MapActivity map = start(MapActivity.class, pick);
        MapView mapView = (MapView) map.findViewById(R.id.map_mapview);
        // A tap 20 px right of and below the map's centre. The down and up events at the same
        // point, 50 ms apart, form a click.
        float x = mapView.getWidth() / 2f + 20, y = mapView.getHeight() / 2f + 20;
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // idle runs the tap's handlers before the address is typed over.
        idle();
        ((EditText) map.findViewById(R.id.map_address)).setText("Lakeside Road 1");
        map.findViewById(R.id.tv_right).performClick();
        // tv_right must finish the map with RESULT_OK; its result intent carries the chosen lat.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent chosen = shadowOf(map).getResultIntent();
        // The result is handed to MainActivity by hand, keyed by the intent that opened the map.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, chosen);

        waitFor("chosen circle", () -> text(root, R.id.tvLocation).equals("Lakeside Road 1")
                && text(root, R.id.tvUserNumber).equals("本圈子共有2位家长"));
        // The user's chosen place is stored in circleGeos, and its lat must equal the one the map
        // returned.
        Map<String, Object> geo = kept("circleGeos", "userId", me);
        assertEquals(me, geo.get("userId"));
        assertEquals(chosen.getDoubleExtra("lat", 0), (Double) geo.get("lat"), 1e-9);
        ListView mine = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_my_circle).getView().findViewById(R.id.listView);
        assertEquals("by the lake", text(row(mine, 0), R.id.tv_title));
    }

    @Test
    public void aDetailCollectsSharesOpensTheAddressCallsAndCopies() throws Exception {
        double lat = place();
        signIn(newPhone(), "secret1");
        // A type-1 post with contact ways only at indexes 0 and 2. No index 1 is sent, and the
        // test expects wexin_layout to be hidden.
        String id = post(1, "推荐机构：Bright Art", lat, 120.15, "recommendPostForm.orgAddress", "Art Street 8",
                "recommendPostForm.contactWays[0].type", "1", "recommendPostForm.contactWays[0].content", "12345",
                "recommendPostForm.contactWays[2].type", "3", "recommendPostForm.contactWays[2].content", "0571-888");
        // A second account opens the detail, so the collection is saved for someone other than the
        // publisher.
        int me = signIn(newPhone(), "secret1");
        Intent open = new Intent(context(), CircleDetailActivity.class).putExtra("title", "推荐机构：Bright Art").putExtra("shareId", id).putExtra("type", 1);
        CircleDetailActivity detail = start(CircleDetailActivity.class, open);
        View root = detail.getWindow().getDecorView();
        waitFor("detail", () -> text(root, R.id.org_address).equals("Art Street 8"));
        assertEquals("12345", text(root, R.id.connect_qq));
        assertEquals(View.GONE, detail.findViewById(R.id.wexin_layout).getVisibility());

        detail.findViewById(R.id.iv_favourate).performClick();
        waitFor("collected", () -> kept("collections", "objectId", id) != null);
        assertEquals(me, kept("collections", "objectId", id).get("userId"));
        // Collecting this type-1 post stores a collection of type 2.
        assertEquals(2, kept("collections", "objectId", id).get("type"));

        detail.findViewById(R.id.tv_share_number).performClick();
        // popup() asserts that a popup is showing, unlike the failed detail in
        // aDetailThatDidNotLoadSharesNothing.
        popup();

        detail.findViewById(R.id.org_layout).performClick();
        Intent place = next(detail, DiscoverLocationActivity.class);
        // The address tap passes the post's own lat and address to DiscoverLocationActivity.
        assertEquals(lat, place.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("West Lake", place.getStringExtra("discoverAddress"));
        assertNotNull(start(DiscoverLocationActivity.class, place));

        detail.findViewById(R.id.connect_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone tap dials the type-3 contact content as a tel: URI.
        assertEquals("tel:0571-888", dial.getDataString());

        detail.findViewById(R.id.qq_layout).performLongClick();
        // A long press opens a list dialog; item 0 must copy the contact-type-1 content to the
        // clipboard.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
