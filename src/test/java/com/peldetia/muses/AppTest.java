package com.peldetia.muses;

import android.os.Looper;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.peldetia.muses.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: one stand-in backend per run, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;

    @Before
    public void connect() throws Exception {
        if (backend == null) backend = new Backend().start(0);
        System.setProperty("muses.root_url", backend.rootUrl());
        System.setProperty("muses.upyun_host", backend.host());
        HttpHelper.setRootPath(backend.rootUrl());
    }

    @After
    public void closeDatabase() throws Exception {
        DBHelper.closeDB();
        Field instance = DBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MusesApplication.setLogin(false);
    }

    /** Runs the main looper until the condition holds (the app's requests run on worker threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
