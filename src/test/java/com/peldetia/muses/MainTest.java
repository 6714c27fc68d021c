/*
 * Drives MainActivity through start-up, its four tabs and the back-key exit dialog. Each test
 * begins with started, which clears the image and video hosts, launches the screen, hands the
 * device a GPS fix and waits until the init reply has put the backend's host into
 * MusesApplication, so later checks do not race that reply. The circle tab has its own fragment
 * container, while the other three tabs swap their fragment into flContent; the tab test checks
 * both at each step.
 */
package com.peldetia.muses;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.fragment.CircleFragment;
import com.peldetia.muses.fragment.DiscoverFragment;
import com.peldetia.muses.fragment.MineFragment;
import com.peldetia.muses.fragment.TextFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: MainActivity, its four tabs and its exit dialog. */
public class MainTest extends AppTest {

    /** Launches the main screen, hands the device a fix and waits for init to name the hosts. */
    private MainActivity started() {
        // Clearing both hosts means any host seen afterwards was set by this test's init, not left
        // over from an earlier test.
        MusesApplication.setImghost(null);
        MusesApplication.setVideohost(null);
        MainActivity main = start(MainActivity.class);
        // The fix is handed over after launch, so the activity's location request is already
        // waiting for it.
        fix(30.2741, 120.1551);
        waitFor("init", () -> backend.host().equals(MusesApplication.getImghost()));
        return main;
    }

    @Test
    public void startsOnCircleTabAfterFixAndInit() {
        MainActivity main = started();
        // The same init reply that set the image host also set the video host.
        assertEquals(backend.host(), MusesApplication.getVideohost());
        Fragment circle = main.getSupportFragmentManager().findFragmentById(R.id.fragment_circle);
        assertTrue(circle instanceof CircleFragment);
        assertTrue(circle.isVisible());
        // The city is filled in from the fix by the time init has answered.
        assertTrue(MusesApplication.getCity().length() > 0);
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity main = started();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment circle = fm.findFragmentById(R.id.fragment_circle);
        // The two arrays are paired by index: each radio button id must put the fragment class at
        // the same position into flContent.
        int[] tabs = {R.id.rb_muese, R.id.rb_test, R.id.rb_mine};
        Class<?>[] shown = {DiscoverFragment.class, TextFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            Fragment f = fm.findFragmentById(R.id.flContent);
            assertEquals(shown[i], f.getClass());
            assertTrue(f.isVisible());
            // Whichever of the three tabs is shown, the circle fragment in its own container must
            // be hidden.
            assertFalse(circle.isVisible());
        }
        // After the loop flContent holds the last tab's fragment, which must be hidden again once
        // the circle tab is back.
        Fragment mine = fm.findFragmentById(R.id.flContent);
        main.findViewById(R.id.rb_circle).performClick();
        waitFor("circle tab", circle::isVisible);
        assertFalse(mine.isVisible());
    }

    @Test
    public void backOpensExitDialog() {
        MainActivity main = started();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The back key opens an alert with these exact title and message texts.
        assertEquals("退出登录", shadowOf(dialog).getTitle().toString());
        assertEquals("您是否退出当前程序", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog; the activity must keep running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("dialog closed", () -> !dialog.isShowing());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button of the dialog leaves the app: the activity finishes and the city is
        // reset to the empty string.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("main screen closed", main::isFinishing);
        assertEquals("", MusesApplication.getCity());
    }
}
