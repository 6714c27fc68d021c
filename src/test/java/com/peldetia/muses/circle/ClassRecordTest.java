/*
 * Drives the class-record screens with Robolectric and checks their effects both in the local
 * table and in the backend. pickCourse taps a form row, picks a category on CourseCategoryActivity
 * and hands that screen's result back to the host with receiveResult. Local records are read with
 * CompleteTableHelper.finadComplete and backend ones with serverRecords. Records made before login
 * are kept under user id 0 until the upload broadcast moves them to the account. The "maiden"
 * preference decides which page the first-run gate shows.
 */
package com.peldetia.muses.circle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.CheckClessActivity;
import com.peldetia.muses.activitys.circle.CourseCategoryActivity;
import com.peldetia.muses.activitys.circle.UpdateAddressActivity;
import com.peldetia.muses.db.CompleteTableHelper;
import com.peldetia.muses.fragment.CheckClessFragment;
import com.peldetia.muses.fragment.CircleCategoryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.mainWith;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassRecordTest extends AppTest {

    static void located() {
        // The fix is pushed in, and the wait lasts until MusesApplication reports a nonzero
        // latitude, which the forms read.
        fix(30.25, 120.15);
        waitFor("location", () -> MusesApplication.getLat() != 0);
    }

    static View view(FragmentActivity host, int fragment) {
        return host.getSupportFragmentManager().findFragmentById(fragment).getView();
    }

    /** Taps the course row and picks a child of the first top-level category on CourseCategoryActivity. */
    static void pickCourse(Activity host, View form, int row, int child) {
        form.findViewById(row).performClick();
        // Takes the intent that was started for result, so the same intent can key the result
        // passed back below.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CourseCategoryActivity pick = start(CourseCategoryActivity.class, intent);
        AdapterView<?> types = pick.findViewById(R.id.listType);
        waitFor("categories", () -> types.getAdapter().getCount() > 0);
        types.performItemClick(null, 0, 0);
        AdapterView<?> children = pick.findViewById(R.id.listContent);
        children.performItemClick(null, child, child);
        // The picker's own result code and intent are copied to the host. In these tests child 1
        // stores categoryId 11, child 2 stores 12, and child 0 on the no-apply form stores 1.
        shadowOf(host).receiveResult(intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    static List<Map<String, Object>> serverRecords(int uid) {
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        // equals compares against the boxed int uid, so a userId stored as a Long would not match.
        for (Map<String, Object> c : backend.table("circleUserInfos")) if (c.get("userId").equals(uid)) list.add(c);
        return list;
    }

    @Test
    public void aClassRecordIsAddedDeletedAndTheAddressChanged() throws Exception {
        int uid = signIn(newPhone(), "secret1");
        located();
        MainActivity main = mainWith(new CheckClessFragment());
        View apply = view(main, R.id.fragment_apply);
        // The form shows MusesApplication's address only after the backend holds a userAddress for
        // the user.
        waitFor("address kept", () -> backend.users.get(uid).get("userAddress") != null);
        assertEquals(MusesApplication.getAddress(), text(apply, R.id.tv_address));

        apply.findViewById(R.id.iv_search).performClick();
        // Searching with no record yet shows a toast and adds nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请至少添加一条"));

        pickCourse(main, apply, R.id.tv_select_course, 1);
        assertEquals("钢琴", text(apply, R.id.tv_select_course));
        ((EditText) apply.findViewById(R.id.ed_institutions)).setText("Little Notes");
        apply.findViewById(R.id.line_complete_add).performClick();
        ViewGroup rows = apply.findViewById(R.id.line_add_info);
        waitFor("the record", () -> rows.getChildCount() == 1);
        assertEquals("Little Notes", text(rows.getChildAt(0), R.id.tv_org_name));
        assertEquals("钢琴", text(rows.getChildAt(0), R.id.tv_circle_name));
        assertEquals(1, serverRecords(uid).size());
        assertEquals(11, serverRecords(uid).get(0).get("categoryId"));

        // tv_continue_add makes each record's delete control visible.
        apply.findViewById(R.id.tv_continue_add).performClick();
        View delete = rows.getChildAt(0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The deletion counts as done once the row is gone or the whole complete-info block is
        // hidden.
        waitFor("deleted", () -> rows.getChildCount() == 0 || apply.findViewById(R.id.line_complete_info).getVisibility() == View.GONE);
        assertEquals(0, serverRecords(uid).size());

        apply.findViewById(R.id.tv_update).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        UpdateAddressActivity map = start(UpdateAddressActivity.class, intent);
        // onMapClick is called directly rather than dispatching a touch on the map.
        map.onMapClick(new LatLng(30.3, 120.2));
        ((EditText) map.findViewById(R.id.map_address)).setText("New road 5");
        map.findViewById(R.id.tv_right).performClick();
        shadowOf(main).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // userAddress is stored as a map holding the typed address and the tapped lat, 30.3.
        waitFor("new address kept", () -> "New road 5".equals(((Map<?, ?>) backend.users.get(uid).get("userAddress")).get("address")));
        assertEquals(30.3, (Double) ((Map<?, ?>) backend.users.get(uid).get("userAddress")).get("lat"), 1e-9);
        assertEquals("New road 5", text(apply, R.id.tv_address));
    }

    @Test
    public void notApplyingKeepsTheWantedCourseAndDoneLeavesTheFirstRun() throws Exception {
        int uid = signIn(newPhone(), "secret1");
        located();
        MainActivity main = mainWith(new CheckClessFragment());
        main.findViewById(R.id.line_no_apply).performClick();
        idle();
        View noApply = view(main, R.id.fragment_no_apply);
        assertTrue(noApply.isShown());
        pickCourse(main, noApply, R.id.tv_select, 0);
        assertEquals("音乐", text(noApply, R.id.tv_select));
        // Picking on the no-apply form saves a local record without any add tap; its backend copy
        // has an empty orgName.
        waitFor("the record", () -> CompleteTableHelper.finadComplete(context(), uid).size() == 1);
        assertEquals("", serverRecords(uid).get(0).get("orgName"));
        assertEquals(1, serverRecords(uid).get(0).get("categoryId"));

        noApply.findViewById(R.id.iv_search).performClick();
        // iv_search on the no-apply form sets "maiden" to true, which
        // theFirstRunGateShowsRegistrationUntilDone uses to end the first run.
        assertTrue(PreferencesUtils.getBooleanValues(context(), "maiden"));
    }

    @Test
    public void recordsMadeBeforeLoginAreUploadedWithTheAccount() throws Exception {
        located();
        CheckClessActivity first = start(CheckClessActivity.class);
        View apply = view(first, R.id.fragment_apply);
        pickCourse(first, apply, R.id.tv_select_course, 2);
        ((EditText) apply.findViewById(R.id.ed_institutions)).setText("Bow school");
        apply.findViewById(R.id.line_complete_add).performClick();
        ViewGroup rows = apply.findViewById(R.id.line_add_info);
        waitFor("the record", () -> rows.getChildCount() == 1);
        // Without a login the record is saved under user id 0.
        assertEquals(1, CompleteTableHelper.finadComplete(context(), 0).size());

        int uid = signIn(newPhone(), "secret1");
        MainActivity main = start(MainActivity.class);
        // The "uploadcircleuserinfo" broadcast triggers the upload. After it, the id-0 records
        // move to uid locally and reach the backend.
        main.sendBroadcast(new Intent("uploadcircleuserinfo"));
        waitFor("uploaded", () -> CompleteTableHelper.finadComplete(context(), uid).size() == 1);
        assertEquals(0, CompleteTableHelper.finadComplete(context(), 0).size());
        assertEquals("Bow school", serverRecords(uid).get(0).get("orgName"));
        assertEquals(12, serverRecords(uid).get(0).get("categoryId"));
    }

    /**
     * The gate holds its own CircleFragment, so it takes the circle tab's place: activity_main's
     * CircleFragment and its nested list go first (two alike would clash on their fragment ids).
     */
    static MainActivity mainWithGate() {
        MainActivity main = start(MainActivity.class);
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        // Both removals are committed before the gate is added, and idle runs the commits so each
        // fragment id exists only once.
        fm.beginTransaction().remove(fm.findFragmentById(R.id.fragment_my_circle)).remove(fm.findFragmentById(R.id.fragment_circle)).commit();
        fm.beginTransaction().add(R.id.flContent, new CircleCategoryFragment()).commit();
        idle();
        return main;
    }

    @Test
    public void theFirstRunGateShowsRegistrationUntilDone() throws Exception {
        signIn(newPhone(), "secret1");
        MainActivity main = mainWithGate();
        assertTrue(view(main, R.id.fragment_checkcless).isShown());
        assertTrue(!view(main, R.id.fragment_check_circle).isShown());

        // With "maiden" set to true, a fresh gate shows the circle page instead of registration.
        PreferencesUtils.saveBooleanValues(context(), "maiden", true);
        main = mainWithGate();
        assertTrue(view(main, R.id.fragment_check_circle).isShown());
    }
}
