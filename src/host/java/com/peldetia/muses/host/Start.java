/*
 * Drives the app as one JUnit test under Robolectric, and main lets it run as a plain program. The
 * backend's URLs go into system properties and HttpHelper, and a GPS fix goes to the shadow
 * LocationManager, before the activity is built. After setup the main looper is pumped for five
 * seconds of wall time. The laid-out decor view is then drawn to a PNG and walked for visible
 * text, and the backend is stopped last.
 */
package com.peldetia.muses.host;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.peldetia.muses.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts the backend stand-in, launches the launcher activity under
 * Robolectric with a location fix, saves a screenshot to target/start.png and prints the texts
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * Each failure's trace is printed first, then the process exits with 0 when every test passed
     * and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start(0);
        // Set before buildActivity below, so these values are already in place when the activity
        // is created and started.
        System.setProperty("muses.root_url", backend.rootUrl());
        System.setProperty("muses.upyun_host", backend.host());
        HttpHelper.setRootPath(backend.rootUrl());
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        // Stamped with the current time rather than left at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // setup() drives the activity through create, start and resume and makes it visible, so
        // the decor view exists and is laid out.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling every 50 ms for 5 seconds, about 100 rounds, runs work that other threads post to
        // the main looper in the meantime.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from layout under the w360dp-h640dp-xhdpi qualifier; createBitmap throws
        // for a zero width or height, so this relies on the view having been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // when the target directory does not exist.
        File out = new File("target/start.png");
        try (FileOutputStream o = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (screenshot " + out.getAbsolutePath() + ")");
        print(root);
        backend.stop();
    }

    /**
     * Depth-first in child order, so texts print top to bottom as the tree holds them. isShown is
     * false when this view or an ancestor is not visible, which skips the whole subtree. Buttons
     * and edit fields are TextViews and print too.
     */
    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
