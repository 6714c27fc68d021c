/*
 * Tests for three screens: a user's page (`UseInfoActivity`), the signed-in user's own posts
 * (`MyPostsActivity`, reached from `MainActivity`'s title), and the post image viewer
 * (`ImagesCircleActivity`). Posts are created through `CircleTest.post` at a latitude from
 * `place()`. `kept` then reads the stored record, so likes, unlikes and deletes are checked in the
 * store as well as on screen. Two tests start a list refresh before the answer to a like, unlike
 * or delete arrives. They then check that the screen settles in step with the store.
 */
package com.peldetia.muses.circle;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixbetia.androidlibary.utils.FileManagerUtils;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.ImagesCircleActivity;
import com.peldetia.muses.activitys.circle.MyPostsActivity;
import com.peldetia.muses.activitys.circle.UseInfoActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zrc.widget.ZrcListView;

import static com.peldetia.muses.Screens.count;
import static com.peldetia.muses.Screens.follow;
import static com.peldetia.muses.Screens.next;
import static com.peldetia.muses.Screens.popup;
import static com.peldetia.muses.Screens.press;
import static com.peldetia.muses.Screens.row;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static com.peldetia.muses.circle.CircleTest.kept;
import static com.peldetia.muses.circle.CircleTest.place;
import static com.peldetia.muses.circle.CircleTest.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A user's page, my posts and a post's images. */
public class PostsTest extends AppTest {

    @Test
    public void aUsersPageShowsTheProfileAndPosts() throws Exception {
        String phone = newPhone();
        // `signIn` returns the user's id, which the user page takes as its `userId` extra.
        int author = signIn(phone, "secret1");
        double lat = place();
        post(3, "first", lat, 120.15);
        // The trailing pair gives this post one image path, which the image click below must pass
        // on unchanged.
        String second = post(4, "second", lat, 120.15, "pics", "/202501/x.jpg");
        // A second user posts at the same spot; the author's page must leave that post out, so it
        // lists exactly 2 posts.
        signIn(newPhone(), "secret1");
        post(4, "someone else's", lat, 120.15);
        UseInfoActivity page = start(UseInfoActivity.class, new Intent().putExtra("userId", author));
        ListView list = (ListView) page.findViewById(R.id.listView);
        waitFor("posts", () -> count(list) == 2);
        // The default nickname is the fixed prefix followed by the phone with its first seven
        // characters dropped.
        assertEquals("家长" + phone.substring(7), text(page, R.id.tv_nickName));
        // The later post is listed first.
        assertEquals("second", text(row(list, 0), R.id.tv_title));

        // `ll_preise` is the like control; its count only changes once the backend answers, hence
        // the wait.
        row(list, 0).findViewById(R.id.ll_preise).performClick();
        waitFor("like", () -> text(row(list, 0), R.id.tv_preise_number).equals("1"));
        // Tapping the comment count opens `CommentActivity` for that post's id.
        row(list, 0).findViewById(R.id.tv_messages_number).performClick();
        Intent comments = next(page, CommentActivity.class);
        assertEquals(second, comments.getStringExtra("shareId"));
        row(list, 0).findViewById(R.id.ll_images).performClick();
        // The image strip hands the post's stored image string to the next screen as "images".
        assertEquals("/202501/x.jpg", shadowOf(page).getNextStartedActivity().getStringExtra("images"));
        row(list, 0).findViewById(R.id.tv_share_number).performClick();
        // Tapping the share count must raise a popup, which `popup()` picks up.
        popup();
    }

    @Test
    public void aUsersPageReloadsTheFirstPageAfterADetailAndAfterALikeARefresh() throws Exception {
        int author = signIn(newPhone(), "secret1");
        double lat = place();
        String last = null;
        // `last` ends as the id of the 21st post, the newest one, which the shared helper looks
        // for.
        for (int i = 1; i <= 21; i++) last = post(4, "post " + i, lat, 120.15);
        UseInfoActivity page = start(UseInfoActivity.class, new Intent().putExtra("userId", author));
        CircleTest.likeInARefreshThenReturnFromADetail(page, (ZrcListView) page.findViewById(R.id.listView), lat, last);
    }

    @Test
    public void myPostsAreListedLikedAndDeleted() throws Exception {
        signIn(newPhone(), "secret1");
        // A post by another user, which must not show among the second user's own posts.
        post(4, "someone else's", place(), 120.15);
        signIn(newPhone(), "secret1");
        double lat = place();
        post(4, "older", lat, 120.15);
        String newer = post(4, "newer", lat, 120.15);
        // Sets the device location before `MainActivity` starts.
        fix(lat, 120.15);
        MainActivity main = start(MainActivity.class);
        // The title area of the main screen leads to the user's own posts.
        main.findViewById(R.id.llForTitleWrap).performClick();
        MyPostsActivity mine = follow(main, MyPostsActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.listView);
        waitFor("my posts", () -> count(list) == 2);
        // Own posts are listed newest first.
        assertEquals("newer", text(row(list, 0), R.id.tv_title));

        row(list, 0).findViewById(R.id.ll_preise).performClick();
        waitFor("like", () -> text(row(list, 0), R.id.tv_preise_number).equals("1"));
        // a pull to refresh starts before the answer to an unlike, then to a delete
        Object shown = list.getAdapter().getItem(0);
        ((ZrcListView) list).refresh();
        row(list, 0).findViewById(R.id.ll_preise).performClick();
        // The wait passes only when both the reload has happened and the store shows no likers
        // left.
        waitFor("unliked and reloaded", () -> list.getAdapter().getItem(0) != shown
                && kept("circlePosts", "id", newer).get("likeUserIds").toString().equals("[]"));

        // Edit mode relabels its button and shows a delete control on each row.
        mine.findViewById(R.id.EditMyPosts).performClick();
        assertEquals("完成", text(mine, R.id.EditMyPosts));
        View del = row(list, 0).findViewById(R.id.fl_del_post);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        ((ZrcListView) list).refresh();
        // Confirms the delete dialog.
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor("deleted", () -> kept("circlePosts", "id", newer) == null);
        // After the delete the older post is the only own post left, and it is the last row shown.
        assertEquals("older", text(row(list, count(list) - 1), R.id.tv_title));
    }

    @Test
    public void aPostsImagesAreShownAndTheShownOneDownloaded() throws Exception {
        signIn(newPhone(), "secret1");
        // Only the second image has bytes on the backend, so a download of the first would not
        // produce this content.
        backend.files.put("/202501/b.jpg", new byte[] {1, 2, 3});
        fix(place(), 120.15);
        start(MainActivity.class);
        // Image paths are resolved against the app's image host, so the viewer is opened only once
        // that host points at the backend.
        waitFor("image host", () -> MusesApplication.getImghost().equals(backend.host()));
        // The "images" extra is a '#'-joined list of paths; two paths give the counter "1/2".
        ImagesCircleActivity images = start(ImagesCircleActivity.class, new Intent().putExtra("images", "/202501/a.jpg#/202501/b.jpg"));
        assertEquals("1/2", text(images, R.id.circle_images_count));
        ((ViewPager) images.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("2/2", text(images, R.id.circle_images_count));

        // The download folder is listed before and after, and the difference is the file the
        // download added.
        File dir = new File(FileManagerUtils.getAppPath("/muses/images"));
        List<File> before = Arrays.asList(dir.listFiles());
        images.findViewById(R.id.iv_download).performClick();
        waitFor("download", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        List<File> saved = new ArrayList<>(Arrays.asList(dir.listFiles()));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        // Exactly one new file holds the three backend bytes of b.jpg, so the image shown, not the
        // first one, was saved.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.get(0).toPath()));
    }
}
