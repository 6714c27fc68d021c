package com.peldetia.muses;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.ixbetia.androidlibary.utils.AsyncTaskManager;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: one stand-in backend per run, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;
    private static final AtomicInteger phones = new AtomicInteger(10000000);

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
        MusesApplication.deInit();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return "139" + phones.incrementAndGet();
    }

    /** Creates an account and signs it in as LoginActivity leaves it: session cookie, prefs, login flag. */
    protected static int signIn(String phone, String password) throws Exception {
        int id = backend.createUser(phone, password);
        Screens.send("login", "loginName", phone, "password", password);
        PreferencesUtils.saveString(context(), "username", phone);
        PreferencesUtils.saveString(context(), "password", password);
        PreferencesUtils.saveIntValues(context(), "userId", id);
        MusesApplication.setLogin(true);
        return id;
    }

    /** Hands the device a location fix, as its GPS would. */
    protected static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The workers that AsyncTaskManager runs the app's requests on. */
    private static ThreadPoolExecutor tasks() {
        try {
            Field executor = AsyncTaskManager.class.getDeclaredField("sExecutor");
            executor.setAccessible(true);
            return (ThreadPoolExecutor) executor.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's requests run on worker threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // the condition counts once no request of the app is still on its way
            boolean busy = tasks().getActiveCount() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (!busy && tasks().getActiveCount() == 0 && condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
