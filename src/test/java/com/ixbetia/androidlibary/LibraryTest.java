/*
 * Robolectric tests for the helper library. They cover the HTTP helper's cookie handling and
 * connection errors against the backend inherited from AppTest, JSON envelope and list parsing,
 * and preferences. They also cover the async task manager's thread hand-off, pull-to-refresh and
 * sectioned list clicks, the database helper, dialogs, the downloader and notifications. The
 * Recorder at the end logs the async callbacks that two tests check.
 */
package com.ixbetia.androidlibary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetia.androidlibary.bitmap.download.SimpleDownloader;
import com.ixbetia.androidlibary.db.DataBaseHelper;
import com.ixbetia.androidlibary.http.HttpHelper;
import com.ixbetia.androidlibary.iphonelist.PinnedHeaderListView;
import com.ixbetia.androidlibary.iphonelist.SectionedBaseAdapter;
import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshBase;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView;
import com.ixbetia.androidlibary.utils.AsyncTaskManager;
import com.ixbetia.androidlibary.utils.DialogUtils;
import com.ixbetia.androidlibary.utils.ISupportAsyncTask;
import com.ixbetia.androidlibary.utils.NotificationUtils;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.model.CategoryView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static com.peldetia.muses.Screens.pull;
import static com.peldetia.muses.Screens.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper library's own classes, against the backend stand-in where they talk to a server. */
public class LibraryTest extends AppTest {

    /**
     * The Robolectric application serves as the Context for the library calls and for preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginCookieIsStoredAndSentBack() throws Exception {
        backend.createUser("13800000001", "secret");
        // Logging in must succeed and leave a Cookie preference starting with TOKEN=. The
        // follow-up isLogin GET, sent with null parameters, must then report "true".
        assertTrue(ParseJson.parseJson(send("login", "loginName", "13800000001", "password", "secret")).isSuccess());
        String cookie = PreferencesUtils.getStringValues(app, "Cookie");
        assertTrue(cookie, cookie.startsWith("TOKEN="));
        assertEquals("true", ParseJson.parseJson(HttpHelper.sendGet("isLogin", null, app)).getData());
    }

    @Test
    public void failedConnectionReachesCallerAsException() throws Exception {
        // Port 0 lets the system pick a free port, and closing the socket at once leaves nothing
        // listening there, so the POST to that root path must throw instead of returning.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        HttpHelper.setRootPath("http://127.0.0.1:" + socket.getLocalPort() + "/");
        assertThrows(Exception.class, () -> HttpHelper.sendPost("login", new HashMap<String, String>(), app));
    }

    @Test
    public void parsesEnvelope() throws Exception {
        // The four envelope fields map to isSuccess, getData, getMsg and getCode; data is then
        // parsed a second time into CategoryView.
        ExtJsonForm form = ParseJson.parseJson("{\"status\":true,\"data\":{\"id\":3},\"msg\":\"ok\",\"code\":200}");
        assertTrue(form.isSuccess());
        assertEquals(3, ((CategoryView) ParseJson.parseClass(form.getData(), CategoryView.class)).getId());
        assertEquals("ok", form.getMsg());
        assertEquals(200, form.getCode());
    }

    @Test
    public void parsesGridIntoModelClass() throws Exception {
        // The extra "unknown" key must be tolerated, and a body without "list" must still give an
        // empty list rather than null.
        ExtGridLoad grid = ParseJson.parseJsonArray(
                "{\"totalCount\":9,\"list\":[{\"id\":1,\"name\":\"钢琴\",\"unknown\":0},{\"id\":2,\"name\":\"舞蹈\"}]}",
                CategoryView.class);
        assertEquals(2, grid.getList().size());
        assertEquals("舞蹈", ((CategoryView) grid.getList().get(1)).getName());
        assertTrue(ParseJson.parseJsonArray("{\"totalCount\":0}", CategoryView.class).getList().isEmpty());
    }

    @Test
    public void preferencesReadBackWhatWasSaved() {
        // One value of each type is saved and read back under its own key.
        PreferencesUtils.saveString(app, "name", "muses");
        PreferencesUtils.saveIntValues(app, "count", 7);
        PreferencesUtils.saveBooleanValues(app, "on", true);
        assertEquals("muses", PreferencesUtils.getStringValues(app, "name"));
        assertEquals(7, PreferencesUtils.getIntValues(app, "count"));
        assertTrue(PreferencesUtils.getBooleanValues(app, "on"));
        // A key never saved reads back as an empty string.
        assertEquals("", PreferencesUtils.getStringValues(app, "missing"));
    }

    @Test
    public void asyncTaskRunsStartBackgroundEnd() {
        Recorder recorder = new Recorder(null);
        // A distinct String instance lets assertSame prove that each callback received this very
        // object, not an equal one.
        String name = new String("load");
        new AsyncTaskManager(recorder).executeAsyncTask(name, null);
        // Waits for the third callback, then checks order and threads: start and end on the main
        // thread, the work on another.
        waitFor("the task's end", () -> recorder.calls.size() == 3);
        assertEquals(Arrays.asList("start@main", "background@worker", "end@main"), recorder.calls);
        for (String n : recorder.names) assertSame(name, n);
    }

    @Test
    public void asyncTaskErrorReachesListener() {
        Exception failure = new Exception("broken");
        Recorder recorder = new Recorder(failure);
        // The one-argument overload is used here; the thrown exception must reach onAsyncTaskError
        // on the main thread as the same object.
        new AsyncTaskManager(recorder).executeAsyncTask("load");
        waitFor("the task's error", () -> recorder.calls.size() == 3);
        assertEquals("error@main", recorder.calls.get(2));
        assertSame(failure, recorder.error);
    }

    @Test
    public void pullDownRunsRefreshListener() {
        PullToRefreshListView view = new PullToRefreshListView(app, null);
        view.getRefreshableView().setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        // Measuring and laying out at exactly 480x800 give the list a real size before the pull
        // gesture.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // A one-element array lets the lambda set a flag that the test then reads.
        boolean[] refreshed = {false};
        view.setOnRefreshListener(() -> refreshed[0] = true);
        pull(view);
        assertTrue(refreshed[0]);
        assertEquals(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH, view.getCurrentMode());
    }

    @Test
    public void pinnedHeaderListReportsSectionAndPosition() {
        PinnedHeaderListView list = new PinnedHeaderListView(app);
        // Two sections of 2 and 3 items, each preceded by its header view.
        list.setAdapter(new SectionedBaseAdapter() {
            public Object getItem(int section, int position) { return null; }
            public long getItemId(int section, int position) { return 0; }
            public int getSectionCount() { return 2; }
            public int getCountForSection(int section) { return section == 0 ? 2 : 3; }
            public View getItemView(int section, int position, View convertView, ViewGroup parent) {
                return new TextView(parent.getContext());
            }
            public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
                return new TextView(parent.getContext());
            }
        });
        int[] clicked = new int[2];
        list.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                clicked[0] = section;
                clicked[1] = position;
            }
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                clicked[0] = section;
                clicked[1] = -1;
            }
        });
        // Flat positions: 0 header, 1-2 items of section 0, 3 header, 4-6 items of section 1.
        list.performItemClick(null, 5, 0);
        // Flat position 5 is the second item of section 1, reported as section 1, position 1.
        assertArrayEquals(new int[] {1, 1}, clicked);
        list.performItemClick(null, 3, 0);
        // Position 3 is section 1's header, so onSectionClick fires and records -1.
        assertArrayEquals(new int[] {1, -1}, clicked);
    }

    @Test
    public void dataBaseHelperOpensNamedDatabase() {
        // The name and version are set before getInstance, and the opened file must sit under the
        // app's database directory.
        DataBaseHelper.setDBInfo("library.sqlite", 1);
        SQLiteDatabase db = DataBaseHelper.getInstance(app).open();
        assertTrue(db.isOpen());
        assertEquals(app.getDatabasePath("library.sqlite").getPath(), db.getPath());
        // Closes the database the helper opened.
        DataBaseHelper.getInstance(app).closeDataBase();
    }

    @Test
    public void dialogsShowTheirTexts() {
        // A fully set-up Activity gives the dialogs a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] left = {false};
        // The message's <b> tags must not appear in the shown text; tapping the left button must
        // run the callback and dismiss the dialog.
        DialogUtils.showDialog(activity, "提示", "确定<b>退出</b>吗？", "退出", "取消", true, () -> left[0] = true, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", text(dialog, R.id.title));
        assertEquals("确定退出吗？", text(dialog, R.id.test_msg));
        assertEquals("取消", text(dialog, R.id.rightButton));
        dialog.findViewById(R.id.liftButton).performClick();
        assertTrue(left[0]);
        assertFalse(dialog.isShowing());

        // The library's ProgressDialog, given a string resource, must show that string in its
        // title view.
        new ProgressDialog(activity, R.string.loading).show();
        assertEquals(activity.getString(R.string.loading), text(ShadowDialog.getLatestDialog(), R.id.progress_title));
    }

    @Test
    public void simpleDownloaderCopiesServedFile() {
        byte[] bytes = {1, 2, 3, 4, 5};
        // The five bytes are registered on the backend under that path; downloadToStream must copy
        // them unchanged and return a time later than now.
        backend.files.put("/library/test.png", bytes);
        ImageView target = new ImageView(app);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long expiry = new SimpleDownloader().downloadToStream(backend.host() + "/library/test.png", out,
                new com.ixbetia.androidlibary.utils.BitmapUtils.BitmapLoadTask<>(target));
        assertTrue(expiry > System.currentTimeMillis());
        assertArrayEquals(bytes, out.toByteArray());
    }

    @Test
    public void notificationIsPostedWithTitleAndText() {
        // Notification 7 is read back by id from the shadow NotificationManager to check its title
        // and text extras.
        NotificationUtils.getInstance(app).showNotification(7, R.drawable.loading, "新消息", "标题", "正文", Activity.class);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("标题", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("正文", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // a one-time notification stays until it is tapped
        NotificationUtils.getInstance(app).showOnceNotification(8, R.drawable.loading, "标题", "一次", Activity.class);
        // Masking leaves only the auto-cancel bit, so the check passes when that bit is set,
        // whatever else the flags hold.
        assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8).flags & Notification.FLAG_AUTO_CANCEL);
    }

    /**
     * Reads the text of a dialog child, assuming the id names a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Records each callback with the thread it ran on and the name it was handed. */
    private static class Recorder implements ISupportAsyncTask {
        /**
         * The lists are synchronized because callbacks arrive from both the worker and the main
         * thread while the test thread polls the size.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final List<String> names = Collections.synchronizedList(new ArrayList<String>());
        final Exception failure;
        Exception error;

        Recorder(Exception failure) {
            this.failure = failure;
        }

        private void record(String what, String name) {
            // Each entry is tagged @main or @worker by asking whether the calling thread is the
            // main Looper's.
            calls.add(what + (Looper.getMainLooper().isCurrentThread() ? "@main" : "@worker"));
            names.add(name);
        }

        public void onAsyncTaskStart(String taskName, Object[] params) { record("start", taskName); }

        public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
            record("background", taskName);
            // With a failure supplied, throwing here sends the manager down its error path instead
            // of to end.
            if (failure != null) throw failure;
            return "done";
        }

        public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) { record("end", taskName); }

        public void onAsyncTaskError(String taskId, String taskName, Exception e) {
            // The error is stored before the call is recorded, so once the third call shows up the
            // test can read it.
            error = e;
            record("error", taskName);
        }

        public void onAsyncTaskProgress(Integer... values) {}

        public void onAsyncTaskCancelled(String taskId) {}

        public String executeAsyncTask(String taskName, Object[] params) { return null; }

        public void cancelAsyncTask(String taskId) {}
    }
}
