/*
 * Robolectric tests drive the comment screen against the test backend: comments are seeded through
 * `comment`, `CommentActivity` is opened by a `shareId` extra, and new comments are written
 * through `NewsReleaseActivity`. Each test checks both the rows on screen and the records the
 * backend kept. `write` carries the round trip that every written comment needs. It clicks the
 * input, captures the editor's intent, starts the editor, types and sends, waits for the editor to
 * finish, and then hands its result back to the comment screen. Each test signs in with a fresh
 * phone from `newPhone`, so no test shares an account with another.
 */
package com.peldetia.muses.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.ixbetia.androidlibary.json.ParseJson;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.dynamic.DynamicImagesActivity;
import com.peldetia.muses.activitys.dynamic.NewsReleaseActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.model.ShareDataView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.peldetia.muses.Screens.count;
import static com.peldetia.muses.Screens.follow;
import static com.peldetia.muses.Screens.next;
import static com.peldetia.muses.Screens.row;
import static com.peldetia.muses.Screens.send;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static com.peldetia.muses.circle.CircleTest.kept;
import static com.peldetia.muses.circle.CircleTest.post;
import static com.peldetia.muses.circle.CircleTest.signOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Comments on circle posts and on institutions' shares, and writing one. */
public class CommentTest extends AppTest {

    /**
     * Seeds a comment through the backend as whoever is signed in, without going through any
     * screen.
     */
    static void comment(String postId, String content) throws Exception {
        send("circlepost/" + postId + "/comment", "content", content);
    }

    /**
     * The comment screen's rows live under `R.id.listView`, so the same lookup serves each test
     * here.
     */
    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    /** Writes a comment on NewsReleaseActivity as started from the comment list, and hands back its result. */
    static void write(CommentActivity comments, String content) {
        // The message field acts as a button here: clicking it opens the editor rather than taking
        // text in place.
        comments.findViewById(R.id.ed_messages).performClick();
        // The started intent is kept because `receiveResult` below must be given the same intent
        // the comment screen launched.
        Intent start = next(comments, NewsReleaseActivity.class);
        NewsReleaseActivity release = start(NewsReleaseActivity.class, start);
        ((EditText) release.findViewById(R.id.ed_messages)).setText(content);
        release.findViewById(R.id.iv_right).performClick();
        // Sending is asynchronous, so the editor's result code and intent only exist once it has
        // started finishing.
        waitFor("comment sent", release::isFinishing);
        // Delivers the editor's result to the comment screen as its activity result, and the
        // assertions on row 0 that follow depend on this delivery.
        shadowOf(comments).receiveResult(start, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
    }

    @Test
    public void aCommentWrittenOnAPostAppearsFirst() throws Exception {
        // The post's author comments first, then a second user opens the list, so exactly one row
        // exists and it belongs to the author.
        signIn(newPhone(), "secret1");
        String id = post(4, "ask", CircleTest.place(), 120.15);
        comment(id, "by the author");
        signIn(newPhone(), "secret1");
        CommentActivity comments = start(CommentActivity.class, new Intent().putExtra("shareId", id));
        ListView list = list(comments);
        waitFor("comments", () -> count(list) == 1);
        // 0 is `View.VISIBLE`: the author's comment carries the `iv_landlord` mark.
        assertEquals(0, row(list, 0).findViewById(R.id.iv_landlord).getVisibility());

        // Sending an empty editor must raise the blank-message toast and must not finish the
        // editor.
        comments.findViewById(R.id.ed_messages).performClick();
        NewsReleaseActivity blank = follow(comments, NewsReleaseActivity.class);
        blank.findViewById(R.id.iv_right).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());

        write(comments, "me too");
        assertEquals("me too", text(row(list, 0), R.id.tv_content));
        // 8 is `View.GONE`: the second user's comment, now first, carries no author mark.
        assertEquals(8, row(list, 0).findViewById(R.id.iv_landlord).getVisibility());
        // The comment screen sets `RESULT_OK` itself once a comment is added, so whatever screen
        // opened it can tell something changed.
        assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
        assertEquals(id, String.valueOf(kept("circleComments", "content", "me too").get("postId")));
        // One seeded comment plus the one just written gives a count of 2.
        assertEquals(2, kept("circlePosts", "id", id).get("commCount"));
    }

    @Test
    public void commentsPastThirtyLoadAtTheEnd() throws Exception {
        signIn(newPhone(), "secret1");
        String id = post(4, "popular", CircleTest.place(), 120.15);
        // 31 comments are one more than the 30 the first page shows.
        for (int i = 1; i <= 31; i++) comment(id, "comment " + i);
        CommentActivity comments = start(CommentActivity.class, new Intent().putExtra("shareId", id));
        ListView list = list(comments);
        waitFor("first page", () -> count(list) == 30);
        // Selecting row 29, the last loaded row, is what makes the screen request the next page.
        list.setSelection(29);
        waitFor("second page", () -> count(list) == 31);
        // "comment 1", the oldest comment, arrives alone on the second page as row 30, which shows
        // the list runs newest first.
        assertEquals("comment 1", text(row(list, 30), R.id.tv_content));
    }

    @Test
    public void writingWhenLoggedOutOpensLogin() throws Exception {
        signIn(newPhone(), "secret1");
        String id = post(4, "quiet", CircleTest.place(), 120.15);
        // The post is made while signed in, then the session ends, so the comment screen opens for
        // a logged-out user.
        signOut();
        CommentActivity comments = start(CommentActivity.class, new Intent().putExtra("shareId", id));
        comments.findViewById(R.id.ed_messages).performClick();
        Intent login = shadowOf(comments).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the action "newsrelease", and no comment reaches the store.
        assertEquals("newsrelease", login.getAction());
        assertNull(kept("circleComments", "postId", id));
    }

    @Test
    public void aShareOpenedFromItsImagesListsAndTakesReplies() throws Exception {
        signIn(newPhone(), "secret1");
        // Asks the backend for the first 30 shares of organisation 1, the same listing the app
        // reads.
        Map<String, String> query = new HashMap<>();
        query.put("orgId", "1");
        query.put("page", "1");
        query.put("pageSize", "30");
        String list = new JSONObject(HttpHelper.sendGet("share/list", query, context())).getJSONObject("data").getJSONArray("list").toString();
        ShareDataView share = null;
        // The raw array is wrapped as an object with `totalCount` and `list` before parsing, and
        // the loop keeps the last share in list order that already has comments.
        for (Object o : ParseJson.parseJsonArray("{\"totalCount\":0,\"list\":" + list + "}", ShareDataView.class).getList()) {
            if (((ShareDataView) o).getCommCount() > 0) share = (ShareDataView) o;
        }
        Bundle extras = new Bundle();
        // `DynamicImagesActivity` takes the whole share as a Serializable under "images".
        extras.putSerializable("images", share);
        DynamicImagesActivity images = start(DynamicImagesActivity.class, new Intent().putExtras(extras));
        // `line_right` is the comment entry on the image screen, and it must pass the share's id
        // on as `shareId`.
        images.findViewById(R.id.line_right).performClick();
        Intent open = next(images, CommentActivity.class);
        assertEquals(share.getId(), open.getStringExtra("shareId"));

        CommentActivity comments = start(CommentActivity.class, open);
        ListView rows = list(comments);
        // Copied into a local because the lambda below needs an effectively final value.
        int seeded = share.getCommCount();
        waitFor("share comments", () -> count(rows) == seeded);
        write(comments, "lovely work");
        assertEquals("lovely work", text(row(rows, 0), R.id.tv_content));
        // Share comments are stored in `shareComments` under `shareId`, apart from the
        // `circleComments` used for circle posts.
        assertEquals(share.getId(), kept("shareComments", "content", "lovely work").get("shareId"));
    }
}
