package com.peldetia.muses.circle;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.MapActivity;
import com.peldetia.muses.activitys.circle.PublishContentActivity;
import com.peldetia.muses.activitys.mulphoto.SelectPhotoActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.peldetia.muses.Screens.count;
import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.next;
import static com.peldetia.muses.Screens.popup;
import static com.peldetia.muses.Screens.row;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static com.peldetia.muses.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends AppTest {

    /** The device's media store as far as the camera hand-off and the album read it: the pictures on the device. */
    public static class Media extends android.content.ContentProvider {
        /**
         * Static, so it outlives a single test; `mediaStore` clears it before each one.
         */
        static final List<String> pictures = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the method name and returns a bundle whose `EXTRA_STREAM` is the file URI of the
         * path given as `arg`.
         */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Ignores the URI, projection, selection and order: every stored picture becomes one DATA
         * row, in the order it was added.
         */
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String p : pictures) c.addRow(new Object[] {p});
            return c;
        }
        /**
         * The remaining provider operations do nothing and report nothing changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Runs before each test, so the album never shows pictures left over from an earlier test.
     */
    @org.junit.Before
    public void mediaStore() {
        Media.pictures.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private PublishContentActivity open() {
        // `ClassRecordTest.located()` is called before the screen starts.
        ClassRecordTest.located();
        PublishContentActivity a = start(PublishContentActivity.class);
        AdapterView<?> types = a.findViewById(R.id.gv_type);
        // The form is only usable once all five post types are in the type grid.
        waitFor("post types", () -> types.getAdapter().getCount() == 5);
        return a;
    }

    /**
     * Positions seen in these tests map to stored types one higher: 1 sends type 2, 2 sends 3, 3
     * sends 4. With no pick, the form opens on position 0, the institution form.
     */
    private static void pickType(Activity a, int position) {
        AdapterView<?> types = a.findViewById(R.id.gv_type);
        types.performItemClick(null, position, position);
    }

    /**
     * Takes the last row of the backend table as the newest post, and throws if the table is
     * empty.
     */
    private static Map<String, Object> lastPost() {
        List<Map<String, Object>> posts = backend.table("circlePosts");
        return posts.get(posts.size() - 1);
    }

    private static void send(PublishContentActivity a) {
        // `tv_right_no_bg` is the publish button; the form finishes with `RESULT_OK` once the
        // backend accepts the post.
        a.findViewById(R.id.tv_right_no_bg).performClick();
        waitFor("post sent", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    private static File photo(String name) throws Exception {
        File f = new File(context().getCacheDir(), name);
        // Each file holds its own name as bytes, so every photo has distinct content.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(name.getBytes()); }
        return f;
    }

    /** Taps the add-photo cell; returns the chooser popup's view. */
    private static View chooser(PublishContentActivity a) {
        AdapterView<?> grid = a.findViewById(R.id.gv_images);
        int add = -1;
        // The add cell is the one item whose text is blank; the last such index is kept, and it
        // stays -1 if none is found.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) if (grid.getAdapter().getItem(i).toString().trim().isEmpty()) add = i;
        grid.performItemClick(null, add, add);
        return popup();
    }

    private static void takePhoto(PublishContentActivity a, String name) throws Exception {
        chooser(a).findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The form chooses where the camera should write, and the test writes the "photo" to that
        // path as a camera would.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) { o.write(name.getBytes()); }
        // No data intent comes back, so the form must read the picture from the output path it
        // chose.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void pickPhotos(PublishContentActivity a, File... files) {
        chooser(a).findViewById(R.id.btn_photo_album).performClick();
        Intent album = next(a, SelectPhotoActivity.class);
        // Pictures are added before `SelectPhotoActivity` starts so its media query already sees
        // them.
        for (File f : files) Media.pictures.add(f.getPath());
        SelectPhotoActivity select = start(SelectPhotoActivity.class, album);
        AdapterView<?> grid = select.findViewById(R.id.id_gridView);
        // The wait expects the album to hold exactly these files, which holds only when `pictures`
        // held nothing else beforehand.
        waitFor("the album", () -> grid.getAdapter().getCount() == files.length);
        // Each picture is selected in turn, then `tv_right` confirms and the selection is handed
        // back to the form as its activity result.
        for (int i = 0; i < files.length; i++) grid.performItemClick(null, i, i);
        select.findViewById(R.id.tv_right).performClick();
        shadowOf(a).receiveResult(album, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    private static void chooseAddress(PublishContentActivity a, int row, String address) {
        a.findViewById(row).performClick();
        Intent intent = next(a, MapActivity.class);
        MapActivity map = start(MapActivity.class, intent);
        // Clicks a fixed point on the map: latitude 30.26, longitude 120.16.
        map.onMapClick(new LatLng(30.26, 120.16));
        ((EditText) map.findViewById(R.id.map_address)).setText(address);
        map.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
    }

    @Test
    public void activityPostWithAddressTimeAndPhotosShowsInAll() throws Exception {
        signIn(newPhone(), "secret1");
        PublishContentActivity a = open();
        // Position 1 shows the activity form.
        pickType(a, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.publish_activities_layout).getVisibility());
        type(a, R.id.activity_title, "Kite day");
        type(a, R.id.activity_content, "kites on the lawn");
        type(a, R.id.activity_peopleCount, "12");
        type(a, R.id.activity_fee, "30");
        type(a, R.id.et_phone, "13900001111");
        chooseAddress(a, R.id.activity_address_layout, "Lawn gate");
        assertEquals("Lawn gate", text(a, R.id.activity_address));
        a.findViewById(R.id.activity_time_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 4 shows as "05" in the field.
        date.updateDate(2030, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Letting the main looper run lets the date dialog's answer open the time dialog.
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the prefix up to the minutes is checked, since the seconds are not fixed; the
        // assert message shows the actual text.
        assertTrue(text(a, R.id.activity_time), text(a, R.id.activity_time).startsWith("2030-05-06 09:05:"));
        // One camera photo plus one album photo make two image URLs, each of which must have been
        // uploaded to `backend.files`.
        takePhoto(a, "camera1");
        pickPhotos(a, photo("album1"));
        a.findViewById(R.id.ivMyNearbyCircleOption).performClick();
        send(a);

        Map<String, Object> post = lastPost();
        assertEquals(2, post.get("type"));
        assertEquals("Kite day", post.get("title"));
        @SuppressWarnings("unchecked") List<String> imgs = (List<String>) post.get("imgUrls");
        assertEquals(2, imgs.size());
        for (String img : imgs) assertNotNull(img, backend.files.get(img));
        @SuppressWarnings("unchecked") Map<String, Object> ext = (Map<String, Object>) post.get("ext");
        assertEquals("Lawn gate", ext.get("activityAddress"));
        // The typed count "12" is stored as a number.
        assertEquals(12, ext.get("count"));
        // The activity location is stored longitude first, so index 1 holds the 30.26 latitude
        // clicked on the map.
        assertEquals(30.26, ((double[]) ext.get("activityLoc"))[1], 1e-9);

        // In the main screen's All list, the new post is row 0 and shows both images.
        ListView all = CircleTest.allList(start(MainActivity.class));
        waitFor("the post in All", () -> count(all) > 0);
        View row = row(all, 0);
        assertEquals("Kite day", text(row, R.id.tv_title));
        assertEquals(2, ((android.view.ViewGroup) row.findViewById(R.id.ll_images)).getChildCount());
    }

    @Test
    public void eachOtherKindIsSentWithItsOwnFormFromMyCircle() throws Exception {
        signIn(newPhone(), "secret1");
        // The saved circle location supplies the post's own address and coordinates; the map
        // address ends up in `ext` instead.
        PreferencesUtils.saveString(context(), "myCircleLocationAddress", "Lake side");
        PreferencesUtils.saveString(context(), "myCircleLocationLat", "30.27");
        PreferencesUtils.saveString(context(), "myCircleLocationLng", "120.17");

        // Without a type pick, the form sends an institution recommendation.
        PublishContentActivity a = open();
        type(a, R.id.ed_orgName, "Little Notes");
        chooseAddress(a, R.id.org_address_layout, "Music road 1");
        type(a, R.id.org_content, "good teachers");
        type(a, R.id.et_qq, "12345");
        type(a, R.id.et_wechat, "notes");
        send(a);
        Map<String, Object> post = lastPost();
        // The title is the institution name after a fixed prefix.
        assertEquals("推荐机构：Little Notes", post.get("title"));
        assertEquals("Lake side", post.get("address"));
        assertEquals(30.27, (Double) post.get("lat"), 1e-9);
        @SuppressWarnings("unchecked") Map<String, Object> ext = (Map<String, Object>) post.get("ext");
        assertEquals("Music road 1", ext.get("orgAddress"));
        // The two contact fields filled in give two contact ways.
        assertEquals(2, ((List<?>) ext.get("contactWays")).size());

        a = open();
        pickType(a, 2);
        type(a, R.id.help_title, "Need a lift");
        type(a, R.id.help_content, "to the pool");
        type(a, R.id.et_phone, "13900002222");
        send(a);
        assertEquals(3, lastPost().get("type"));

        a = open();
        pickType(a, 3);
        // The chat form hides the contact fields, so it sends without any contact.
        assertEquals(View.GONE, a.findViewById(R.id.conact_layout).getVisibility());
        type(a, R.id.chat_title, "Bedtime");
        type(a, R.id.chat_content, "stories?");
        send(a);
        assertEquals(4, lastPost().get("type"));

        a = open();
        pickType(a, 4);
        type(a, R.id.exchange_title, "Violin");
        type(a, R.id.exchange_content, "half size");
        // Opening the price row and sending with no price must raise the missing-price toast and
        // keep the form open.
        a.findViewById(R.id.exchange_price_layout).performClick();
        a.findViewById(R.id.tv_right_no_bg).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        type(a, R.id.exchange_price, "200");
        type(a, R.id.et_wechat, "violin");
        send(a);
        ext = (Map<String, Object>) lastPost().get("ext");
        assertEquals(2, ext.get("goodsType"));
        // The typed price "200" is stored as the number 200.0.
        assertEquals(200.0, (Double) ext.get("goodsPrice"), 1e-9);
    }

    @Test
    public void aFormWithoutContactIsRefusedOnScreen() throws Exception {
        signIn(newPhone(), "secret1");
        PublishContentActivity a = open();
        pickType(a, 2);
        type(a, R.id.help_title, "Need a lift");
        type(a, R.id.help_content, "to the pool");
        // The table size is taken before the tap so the check below shows no post was stored.
        int before = backend.table("circlePosts").size();
        a.findViewById(R.id.tv_right_no_bg).performClick();
        assertEquals("请输入至少一种联系方式", ShadowToast.getTextOfLatestToast());
        // Letting queued work run first means a request sent after the toast would still be caught
        // by the size check.
        idle();
        assertEquals(before, backend.table("circlePosts").size());
    }

    @Test
    public void addPhotoCellStaysFirstUntilEightPhotos() throws Exception {
        signIn(newPhone(), "secret1");
        PublishContentActivity a = open();
        AdapterView<?> grid = a.findViewById(R.id.gv_images);
        takePhoto(a, "camera1");
        // After one photo, item 0 is still the blank add cell.
        assertEquals(" ", grid.getAdapter().getItem(0));
        File[] six = new File[6];
        for (int i = 0; i < six.length; i++) six[i] = photo("album" + i);
        pickPhotos(a, six);
        takePhoto(a, "camera2");
        // One camera photo, six album photos and one more camera photo make 8, and with 8 photos
        // no blank add cell remains.
        assertEquals(8, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) assertTrue(grid.getAdapter().getItem(i).toString().trim().length() > 0);
        // The chooser popup from the last photo is closed so the next check sees only what tapping
        // cell 0 opens.
        shadowOf(a.getApplication()).getLatestPopupWindow().dismiss();
        grid.performItemClick(null, 0, 0);
        assertTrue(!shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());

        PublishContentActivity b = open();
        // Clears the six album pictures from above so the album shows exactly the nine new ones.
        Media.pictures.clear();
        File[] nine = new File[9];
        for (int i = 0; i < nine.length; i++) nine[i] = photo("many" + i);
        pickPhotos(b, nine);
        // Nine picked pictures still leave only 8 items in the grid.
        assertEquals(8, count(b.findViewById(R.id.gv_images)));
    }

    @Test
    public void aLoggedOutPublishLogsInThenPublishes() throws Exception {
        String phone = newPhone();
        // The user exists on the backend but is not signed in.
        int id = backend.createUser(phone, "secret1");
        PublishContentActivity a = open();
        pickType(a, 3);
        type(a, R.id.chat_title, "Hello");
        type(a, R.id.chat_content, "new here");
        a.findViewById(R.id.ivMyNearbyCircleOption).performClick();
        a.findViewById(R.id.tv_right_no_bg).performClick();
        // Publishing while logged out starts the login screen for a result instead of sending.
        waitFor("the login screen", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.ed_username, phone);
        type(login, R.id.ed_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", login::isFinishing);
        // Once the login result is delivered, the form sends the post on its own with no second
        // tap.
        shadowOf(a).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor("post sent", a::isFinishing);
        assertEquals("Hello", lastPost().get("title"));
        // The post is stored under the id of the user who just logged in.
        assertEquals(id, lastPost().get("userId"));
    }
}
