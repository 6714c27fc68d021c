/*
 * Tests the Mine tab of MainActivity and the screens it opens, seeding data directly into the
 * backend's users, files and tables before the app asks for them. signedIn makes a fresh account
 * and signs it in; openMine and showMine switch to the tab, find its root view and wait until a
 * new profile reply has arrived, which is counted through uploadcircleuserinfo broadcasts. Screens
 * the tab starts for a result are launched by opened from the intent main recorded, and returned
 * hands their result back so the tab can reload. Contacts is a ContentProvider that the invite
 * test registers to serve one phone contact.
 */
package com.peldetia.muses;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.mine.AboutMueseActivity;
import com.peldetia.muses.activitys.mine.BabyInfoActivity;
import com.peldetia.muses.activitys.mine.BusinessCooperationActivity;
import com.peldetia.muses.activitys.mine.CollectionTypeActivity;
import com.peldetia.muses.activitys.mine.FeedbackActivity;
import com.peldetia.muses.activitys.mine.MyCollectionActivity;
import com.peldetia.muses.activitys.mine.MyMessagesActivity;
import com.peldetia.muses.activitys.mine.PersonalHomeActivity;
import com.peldetia.muses.activitys.mine.PostCollection;
import com.peldetia.muses.activitys.mine.UpdatePasswordActivity;
import com.peldetia.muses.activitys.circle.CircleDetailActivity;
import com.peldetia.muses.circle.PublishTest;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.push.MyPushIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import share.ShareSdk;

import static com.peldetia.muses.AccountTest.canLogIn;
import static com.peldetia.muses.Screens.follow;
import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.popup;
import static com.peldetia.muses.Screens.press;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.tapRow;
import static com.peldetia.muses.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the screens it opens, against the stand-in. */
public class MineTest extends AppTest {

    /**
     * Set per test by openMine or the profile test; mine is the root view of the Mine tab's
     * fragment.
     */
    private MainActivity main;
    private View mine;
    private int userId;
    private String phone;

    /**
     * MusesApplication keeps activity lists in static fields, so screens from an earlier test are
     * dropped before each one.
     */
    @Before
    public void clearScreens() {
        MusesApplication.activityS.clear();
        MusesApplication.activityList.clear();
    }

    /**
     * The backend's record for the signed-in user; tests edit this map in place to seed a profile
     * before the tab loads it and read it afterwards to check what the app saved.
     */
    private Map<String, Object> user() {
        return backend.users.get(userId);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> children() {
        return (List<Map<String, Object>>) user().get("children");
    }

    /**
     * Appends a child with a fresh id and a fixed birthday; editAChild expects that birthday to
     * show as its date part alone, "2014-03-09".
     */
    private Map<String, Object> addChild(String name, int gender) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", backend.nextId());
        c.put("name", name);
        c.put("gender", gender);
        c.put("birthday", "2014-03-09 00:00:00");
        children().add(c);
        return c;
    }

    /**
     * A new phone per test keeps accounts apart; the password "secret1" is the one
     * changeThePassword enters as the old password.
     */
    private void signedIn() throws Exception {
        phone = newPhone();
        userId = signIn(phone, "secret1");
    }

    /** Opens the app on the Mine tab and waits until it shows the account (or the logged-out layout). */
    private void openMine() {
        main = start(MainActivity.class);
        showMine();
    }

    private void showMine() {
        // The reply count is taken before the tap, so the wait needs a profile reply that arrived
        // after it, not one from an earlier load.
        long replies = userInfoReplies();
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        ViewGroup content = main.findViewById(R.id.flContent);
        // flContent can hold more than one fragment view; the one containing line_nologin is the
        // Mine tab, and if several match the last one wins.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).findViewById(R.id.line_nologin) != null) mine = content.getChildAt(i);
        }
        // When the app is not logged in no profile request is awaited, so the wait ends at once.
        waitFor("the profile", () -> !MusesApplication.isLogin() || userInfoReplies() > replies);
    }

    /** How many profile replies the Mine tab took in (each one broadcasts uploadcircleuserinfo). */
    private static long userInfoReplies() {
        // Counts every broadcast with that action sent since the application was created, so
        // within one test the count only grows.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "uploadcircleuserinfo".equals(i.getAction())).count();
    }

    /**
     * line_baby holds one row per child followed by the add row: no children gives 1 row, one
     * child 2, two children 3.
     */
    private LinearLayout rows() {
        return mine.findViewById(R.id.line_baby);
    }

    private String rowName(int i) {
        return ((TextView) rows().getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Starts the screen the Mine tab asked for, as Android would. */
    private <T extends Activity> T opened(Class<T> type) {
        // Peeking leaves the request queued so returned can take it later; the class name check
        // makes sure the tab asked for this screen.
        ShadowActivity.IntentForResult next = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return start(type, next.intent);
    }

    /** Hands a finished screen's result back to the Mine tab. */
    private void returned(Activity screen) {
        // Taking the request removes it from the queue and pairs its intent with the finished
        // screen's result code and data.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void profileShowsAvatarChildrenAndFavourites() throws Exception {
        signedIn();
        addChild("小红", 2);
        addChild("小明", 1);
        // The avatar path and its PNG bytes are stored under the same key, so the app's image
        // request for that path gets a real 8 by 8 image.
        user().put("headUrl", "/201501/face.jpg");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        backend.files.put("/201501/face.jpg", png.toByteArray());
        // One collection for this user, which the badge must count as "1".
        Map<String, Object> collection = new LinkedHashMap<>();
        collection.put("userId", userId);
        collection.put("type", 1);
        backend.table("collections").add(collection);
        main = start(MainActivity.class);
        fix(30.27, 120.15);
        waitFor("the image host", () -> backend.host().equals(MusesApplication.getImghost()));
        showMine();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_userinfo).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.line_nologin).getVisibility());
        // The children come back in the reverse of the order they were added.
        assertEquals("小明", rowName(0));
        assertEquals("小红", rowName(1));
        TextView badge = mine.findViewById(R.id.tv_collect_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        ImageView avatar = mine.findViewById(R.id.iv_logo);
        // The avatar loads after the profile is shown, so it is waited on until the ImageView
        // holds a decoded bitmap.
        waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aLostSessionShowsTheLoggedOutLayout() throws Exception {
        signedIn();
        // With the stored password blanked and every server session dropped, the app can neither
        // reuse its cookie nor sign in again.
        PreferencesUtils.saveString(context(), "password", "");
        backend.sessions.clear();
        openMine();
        waitFor("the logged-out layout", () -> mine.findViewById(R.id.line_nologin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.rl_userinfo).getVisibility());
        // The failed session also clears the login flag.
        assertFalse(MusesApplication.isLogin());

        // A feedback tap while logged out shows a login prompt instead of the feedback screen; its
        // positive button starts LoginActivity for a result.
        mine.findViewById(R.id.rl_feedback).performClick();
        assertEquals("您还没登录请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        opened(LoginActivity.class);
    }

    @Test
    public void addAChild() throws Exception {
        signedIn();
        openMine();
        // With no children the add row is the only row, at index 0.
        rows().getChildAt(0).findViewById(R.id.tv_addbaby).performClick();
        BabyInfoActivity baby = opened(BabyInfoActivity.class);
        type(baby, R.id.ed_babyName, "小花");
        // The birthday is typed as "2016-2-3", without leading zeros.
        type(baby, R.id.tv_birthday, "2016-2-3");
        baby.findViewById(R.id.rb_girl).performClick();
        baby.findViewById(R.id.tv_save).performClick();
        // Saving finishes the screen only after the server has answered.
        waitFor("the save", baby::isFinishing);
        returned(baby);
        waitFor("the new row", () -> rows().getChildCount() == 2);
        assertEquals("小花", rowName(0));
        // The girl option is stored as gender 2.
        assertEquals(2, children().get(0).get("gender"));

        // the saved child opens its birthday picker on its own date
        rows().getChildAt(0).findViewById(R.id.line_baby_info).performClick();
        // The saved child's row reopens BabyInfoActivity, and tapping its birthday opens the date
        // picker.
        opened(BabyInfoActivity.class).findViewById(R.id.tv_birthday).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // DatePicker months count from 0, so the typed "2016-2-3" reads back as year 2016, month
        // 1, day 3.
        assertEquals(List.of(2016, 1, 3), List.of(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
    }

    @Test
    public void editAChild() throws Exception {
        signedIn();
        addChild("小明", 1);
        openMine();
        rows().getChildAt(0).findViewById(R.id.line_baby_info).performClick();
        BabyInfoActivity baby = opened(BabyInfoActivity.class);
        // The stored "2014-03-09 00:00:00" is shown with its date part only.
        assertEquals("2014-03-09", ((TextView) baby.findViewById(R.id.tv_birthday)).getText().toString());
        type(baby, R.id.ed_babyName, "大明");
        baby.findViewById(R.id.tv_save).performClick();
        waitFor("the save", baby::isFinishing);
        returned(baby);
        waitFor("the renamed row", () -> "大明".equals(rowName(0)));
        // Renaming updates the existing child rather than adding a second one.
        assertEquals(1, children().size());
    }

    @Test
    public void removeAChildWithALongPress() throws Exception {
        signedIn();
        addChild("小明", 1);
        openMine();
        // a finger held on the row until the long press, then lifted: no click opens the child
        View row = rows().getChildAt(0).findViewById(R.id.line_baby_info);
        // Touch down at time 0 and position (1, 1).
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper's clock by two seconds lets the long-press timeout fire while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The finger lifts at 2000 ms, the same moment the looper clock was advanced to.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        // The long press asks for confirmation; the positive button sends the removal.
        press(DialogInterface.BUTTON_POSITIVE);
        // Both the server's list and the tab must drop the child, leaving only the add row.
        waitFor("the removal", () -> children().isEmpty() && rows().getChildCount() == 1);
    }

    @Test
    public void aFailedRemovalShowsTheServersMessage() throws Exception {
        signedIn();
        addChild("小明", 1);
        openMine();
        // The long click is performed directly here, which opens the same confirmation.
        rows().getChildAt(0).findViewById(R.id.line_baby_info).performLongClick();
        // The child is removed on the server before confirming, so the delete request names a
        // child that no longer exists.
        children().clear();
        press(DialogInterface.BUTTON_POSITIVE);
        // The server's refusal message is shown as a toast.
        waitFor("the refusal", () -> "宝宝信息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editTheProfileWithANewAvatar() throws Exception {
        signedIn();
        openMine();
        mine.findViewById(R.id.rl_userinfo).performClick();
        PersonalHomeActivity home = opened(PersonalHomeActivity.class);
        type(home, R.id.ed_name, "王芳");
        type(home, R.id.ed_nickname, "芳芳");
        // The parent-type popup needs both the choice and its confirm button; the label updates
        // and the choice is saved as parentType 2.
        home.findViewById(R.id.tv_month).performClick();
        popup().findViewById(R.id.rb_month).performClick();
        popup().findViewById(R.id.tv_confirm).performClick();
        assertEquals("妈妈", ((TextView) home.findViewById(R.id.tv_month)).getText().toString());

        // The album choice starts an ACTION_GET_CONTENT pick; its result is handed back as the
        // file Uri of an 8 by 8 PNG written to a temporary file.
        home.findViewById(R.id.iv_logo).performClick();
        popup().findViewById(R.id.btn_photo_album).performClick();
        File picture = File.createTempFile("face", ".png");
        ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The save button uploads the picture and the profile, then finishes the screen.
        home.findViewById(R.id.tv_right_no_bg).performClick();
        waitFor("the save", home::isFinishing);
        assertEquals("王芳", user().get("name"));
        assertEquals("芳芳", user().get("nickName"));
        assertEquals(2, user().get("parentType"));
        String head = (String) user().get("headUrl");
        // The new avatar path is a slash, six digits, a slash, eight lowercase letters or digits
        // and ".jpg", for example "/201501/a1b2c3d4.jpg".
        assertTrue(head.matches("/\\d{6}/[0-9a-z]{8}\\.jpg"));
        // The stored bytes equal the picked file's bytes, even though the path ends in ".jpg".
        assertArrayEquals(Files.readAllBytes(picture.toPath()), backend.files.get(head));
        // After the result goes back, the tab reloads; the wait checks that the image host is set
        // and the stored userId is still this account's.
        returned(home);
        waitFor("the reload", () -> MusesApplication.getImghost() != null && PreferencesUtils.getIntValues(context(), "userId") == userId);
    }

    @Test
    public void aCancelledPhotoLeavesTheAvatarAndSaves() throws Exception {
        signedIn();
        openMine();
        mine.findViewById(R.id.rl_userinfo).performClick();
        PersonalHomeActivity home = opened(PersonalHomeActivity.class);
        Robolectric.setupContentProvider(PublishTest.Media.class, MediaStore.AUTHORITY);
        home.findViewById(R.id.iv_logo).performClick();
        popup().findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled capture comes back with no data.
        shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
        type(home, R.id.ed_name, "王芳");
        home.findViewById(R.id.tv_right_no_bg).performClick();
        waitFor("the save", home::isFinishing);
        assertEquals("王芳", user().get("name"));
        // A save after the cancel leaves the avatar path as the empty string.
        assertEquals("", user().get("headUrl"));
    }

    /** The device's contacts: one contact whose number is the given phone. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the test can set it before the picker result is handed over; the provider
         * instance is created by Robolectric, not by the test.
         */
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries on the phone numbers URI get one mobile number, the one set in number.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE});
                c.addRow(new Object[] {number, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
                return c;
            }
            // Every other query, such as the picked contact's Uri, answers with id "1" marked as
            // having a phone number.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            c.addRow(new Object[] {"1", 1});
            return c;
        }

        /**
         * onCreate must return true for the provider to be loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void inviteAFamilyMember() throws Exception {
        // The invited number must already belong to an account on the backend.
        String other = newPhone();
        backend.createUser(other, "secret2");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.number = other;
        signedIn();
        openMine();
        mine.findViewById(R.id.rl_userinfo).performClick();
        PersonalHomeActivity home = opened(PersonalHomeActivity.class);
        home.findViewById(R.id.iv_family).performClick();
        LinearLayout family = home.findViewById(R.id.line_family_info);
        assertEquals(View.VISIBLE, family.getVisibility());
        // The last row of the family list is its add row, which starts the contact picker.
        family.getChildAt(family.getChildCount() - 1).findViewById(R.id.tv_addbaby).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The returned Uri ends in "1", the id the Contacts provider serves.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        waitFor("the family row", () -> family.getChildCount() == 2);
        // The new row is named "家长" plus the number's last four digits: for "13910000005" that is
        // "家长0005".
        assertEquals("家长" + other.substring(other.length() - 4), ((TextView) family.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void logOut() throws Exception {
        signedIn();
        addChild("小明", 1);
        addChild("小红", 2);
        openMine();
        // Two children plus the add row make three rows.
        waitFor("the child rows", () -> rows().getChildCount() == 3);
        mine.findViewById(R.id.rl_userinfo).performClick();
        PersonalHomeActivity home = opened(PersonalHomeActivity.class);
        // Pulls the TOKEN value out of the stored Cookie: "a=1; TOKEN=xyz; b=2" gives "xyz".
        String token = PreferencesUtils.getStringValues(context(), "Cookie").replaceAll(".*TOKEN=([^;]+).*", "$1");
        home.findViewById(R.id.btn_logout).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the logout", home::isFinishing);
        assertFalse(MusesApplication.isLogin());
        assertEquals("", PreferencesUtils.getStringValues(context(), "username"));
        // Logging out ends that session on the server as well as clearing the local login.
        assertFalse(backend.sessions.containsKey(token));
        assertEquals("", PreferencesUtils.getStringValues(context(), "Cookie"));
        idle();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.line_nologin).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_userinfo).getVisibility());
        // After logout the child list is emptied entirely, the add row included.
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void changeThePassword() throws Exception {
        signedIn();
        openMine();
        mine.findViewById(R.id.rl_userinfo).performClick();
        PersonalHomeActivity home = opened(PersonalHomeActivity.class);
        home.findViewById(R.id.update_password).performClick();
        UpdatePasswordActivity update = follow(home, UpdatePasswordActivity.class);
        assertEquals(phone, ((TextView) update.findViewById(R.id.tv_phone)).getText().toString());
        type(update, R.id.ed_old_password, "wrong1");
        type(update, R.id.ed_new_password, "newpass");
        update.findViewById(R.id.tv_right_no_bg).performClick();
        // A wrong old password is refused with the server's message as a toast, and the screen
        // stays open.
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(update, R.id.ed_old_password, "secret1");
        update.findViewById(R.id.tv_right_no_bg).performClick();
        waitFor("the change", update::isFinishing);
        // A successful change leads to LoginActivity and clears the stored cookie.
        follow(update, LoginActivity.class);
        assertEquals("", PreferencesUtils.getStringValues(context(), "Cookie"));
        // Only the new password signs in afterwards.
        assertTrue(canLogIn(phone, "newpass"));
        assertFalse(canLogIn(phone, "secret1"));
    }

    /**
     * Seeds one favourite for the current user; type 1 is listed as a course and type 2 as a post.
     */
    private void collect(int type, String objectId, String title) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", backend.nextId());
        c.put("userId", userId);
        c.put("type", type);
        c.put("objectId", objectId);
        c.put("title", title);
        c.put("createTime", "2015-01-01 10:00:00");
        backend.table("collections").add(c);
    }

    @Test
    public void favouriteCoursesAndPosts() throws Exception {
        signedIn();
        collect(1, "101", "少儿钢琴启蒙");
        collect(2, "77", "周末去哪儿");
        openMine();
        mine.findViewById(R.id.rl_collect).performClick();
        CollectionTypeActivity types = opened(CollectionTypeActivity.class);

        types.findViewById(R.id.course_collect).performClick();
        MyCollectionActivity courses = follow(types, MyCollectionActivity.class);
        ListView list = courses.findViewById(R.id.listview);
        waitFor("the courses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        // The course row passes its objectId "101" on as the int extra courseId 101.
        assertEquals(101, shadowOf(courses).getNextStartedActivityForResult().intent.getIntExtra("courseId", 0));

        types.findViewById(R.id.post_collect).performClick();
        PostCollection posts = follow(types, PostCollection.class);
        ListView postList = posts.findViewById(R.id.listview);
        waitFor("the posts", () -> postList.getAdapter() != null && postList.getAdapter().getCount() == 1);
        tapRow(postList, 0);
        Intent detail = shadowOf(posts).getNextStartedActivityForResult().intent;
        assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Posts keep their objectId as the string extra shareId, with the title passed alongside.
        assertEquals("77", detail.getStringExtra("shareId"));
        assertEquals("周末去哪儿", detail.getStringExtra("title"));
    }

    /**
     * Each message comes from a newly created sender account, embedded as the fromUser map with a
     * nickname and an empty avatar path.
     */
    private void message(String content, String createTime) {
        Map<String, Object> from = new LinkedHashMap<>();
        from.put("id", backend.createUser(newPhone(), "x"));
        from.put("nickName", "老师");
        from.put("headUrl", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", backend.nextId());
        m.put("toUserId", userId);
        m.put("content", content);
        m.put("createTime", createTime);
        m.put("type", 1);
        m.put("fromUser", from);
        backend.table("messages").add(m);
    }

    /**
     * Builds each row through the adapter's getView with no recycled view, so the text is read
     * whether or not the row is laid out.
     */
    private static List<String> shown(MyMessagesActivity screen) {
        ListView list = screen.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_message_content)).getText().toString());
        }
        return out;
    }

    @Test
    public void messagesAreKeptAndListed() throws Exception {
        signedIn();
        message("第一条", "2015-01-01 10:00:00");
        collect(1, "101", "少儿钢琴启蒙");
        openMine();
        mine.findViewById(R.id.rl_message).performClick();
        // The badge on tv_collect_number shows the one collection, not the message.
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_collect_number)).getText().toString());
        MyMessagesActivity first = opened(MyMessagesActivity.class);
        waitFor("the messages", () -> shown(first).size() == 1);
        // The messages screen sets RESULT_OK as soon as it has opened.
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        message("第二条", "2015-01-02 10:00:00");
        // A second screen started directly must show the earlier message together with the new
        // one.
        MyMessagesActivity again = start(MyMessagesActivity.class);
        waitFor("the kept and the new message", () -> shown(again).size() == 2);
        // Newest first by createTime: the message of the 2nd comes before the one of the 1st.
        assertEquals(List.of("第二条", "第一条"), shown(again));
    }

    @Test
    public void aPushMessageNotifiesAndOpensTheMessages() throws Exception {
        signedIn();
        message("您有一条新消息", "2015-01-03 10:00:00");
        // The push body is a JSON string whose inner body carries custom, ticker, title and text
        // fields.
        Intent push = new Intent(context(), MyPushIntentService.class)
                .putExtra("body", "{\"body\":{\"custom\":\"3\",\"ticker\":\"新消息\",\"title\":\"求学记\",\"text\":\"您有一条新消息\"}}");
        // The service is created and given one start command, as a delivered push would start it.
        Robolectric.buildIntentService(MyPushIntentService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("求学记", shadowOf(n).getContentTitle().toString());
        // Tapping the notification would open MyMessagesActivity; its saved intent is used to
        // start that screen.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MyMessagesActivity.class.getName(), open.getComponent().getClassName());
        MyMessagesActivity messages = start(MyMessagesActivity.class, open);
        waitFor("the message", () -> shown(messages).contains("您有一条新消息"));
    }

    @Test
    public void sendFeedback() throws Exception {
        signedIn();
        openMine();
        mine.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        type(feedback, R.id.ed_message, "希望多些课程");
        feedback.findViewById(R.id.tv_right_no_bg).performClick();
        // A successful send shows a thanks dialog rather than finishing at once.
        waitFor("the thanks", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The newest feedback row on the backend holds the typed comment.
        assertEquals("希望多些课程", backend.table("feedback").get(backend.table("feedback").size() - 1).get("comment"));
        // The dialog's negative button closes the feedback screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutSharesToWeChat() {
        openMine();
        mine.findViewById(R.id.line_about_school_record).performClick();
        AboutMueseActivity about = follow(main, AboutMueseActivity.class);
        about.findViewById(R.id.rl_share).performClick();
        AdapterView<?> grid = popup().findViewById(R.id.share_gridview);
        // The share popup offers four targets, the first of which is WeChat.
        assertEquals(4, grid.getAdapter().getCount());
        tapRow(grid, 0);
        // The latest recorded share must name WeChat and carry this title, and the success toast
        // follows.
        ShareSdk.Shared shared = ShareSdk.shared().get(ShareSdk.shared().size() - 1);
        assertEquals(ShareSdk.WEIXIN, shared.platform);
        assertEquals("求学记", shared.title);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void businessCooperation() {
        openMine();
        mine.findViewById(R.id.rl_business_cooperation).performClick();
        // Business cooperation opens a dial intent for this number instead of a screen.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:0000-00000000", dial.getDataString());
        BusinessCooperationActivity business = start(BusinessCooperationActivity.class);
        type(business, R.id.ed_message, "合作");
        business.findViewById(R.id.tv_right_no_bg).performClick();
        // Sending finishes the screen within the click, with no server reply waited on.
        assertTrue(business.isFinishing());
    }
}
