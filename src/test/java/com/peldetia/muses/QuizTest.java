/*
 * Robolectric tests walk the app's test section screen by screen: the tab's list of test types,
 * the categorization screen, the guide, the question screen, the result screen and the records
 * list. Each click is followed by reading the intent it produced from the activity's shadow and
 * starting the next screen with that intent, since Robolectric records intents without launching
 * them. Loads from the backend arrive asynchronously, so every check on loaded data sits behind
 * waitFor. The quiz helpers share LANGUAGE and its five questions, and the records are checked
 * both on screen and in the backend's "testRecords" table.
 */
package com.peldetia.muses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetia.androidlibary.iphonelist.PinnedHeaderListView;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.test.ChildTestActivity;
import com.peldetia.muses.activitys.test.ChildTestDetailsActivity;
import com.peldetia.muses.activitys.test.TestCategorizationActivity;
import com.peldetia.muses.activitys.test.TestDirectActivity;
import com.peldetia.muses.activitys.test.TestRecordsActivity;
import com.peldetia.muses.activitys.test.TestResultActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.model.ChildTestView;
import com.peldetia.muses.model.TestResultView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.peldetia.muses.Screens.idle;
import static com.peldetia.muses.Screens.popup;
import static com.peldetia.muses.Screens.press;
import static com.peldetia.muses.Screens.start;
import static com.peldetia.muses.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Test tab, a quiz from its guide to its result, and the records of results. */
public class QuizTest extends AppTest {

    /**
     * Both quiz() and the intents from the categorization and guide screens carry this id as
     * "childTestId"; the pick indices 0, 1 and 2 passed to answer stand for answers 1, 2 and 3.
     */
    private static final int LANGUAGE = 11; // seed: 语言智能测试, 5 questions, answer 1 scores 3, 2 scores 2, 3 scores 1

    @Test
    public void testTabListsTypesAndLeadsToTheQuiz() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rb_test).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.flContent).findViewById(R.id.listview);
        // The adapter is set only after the types arrive, so the null check guards the count;
        // three is the number of seeded types.
        waitFor("test types", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Builds the row straight from the adapter, so the check does not depend on the list
        // having been laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("多元智能", text(row, R.id.tv_title));
        row.performClick();

        // getNextStartedActivity removes the intent from the shadow's queue, and the next screen
        // is started by hand with that same intent.
        Intent toTypes = shadowOf(main).getNextStartedActivity();
        TestCategorizationActivity types = start(TestCategorizationActivity.class, toTypes);
        assertEquals("多元智能", text(types, R.id.tv_title));
        ListView subs = (ListView) types.findViewById(R.id.listview);
        // The screen must list exactly the children of the ChildTestView it was handed in the
        // "childTestView" extra.
        assertEquals(((ChildTestView) toTypes.getSerializableExtra("childTestView")).getChildTest().size(), subs.getAdapter().getCount());
        assertEquals("语言智能测试", text(subs.getAdapter().getView(0, null, subs), R.id.tv_title));
        // A null view is enough here, because only the position reaches the item click listener.
        subs.performItemClick(null, 0, 0);

        Intent toGuide = shadowOf(types).getNextStartedActivity();
        assertEquals(LANGUAGE, toGuide.getIntExtra("childTestId", 0));
        TestDirectActivity guide = start(TestDirectActivity.class, toGuide);
        TextView instruction = (TextView) guide.findViewById(R.id.tv_content);
        assertTrue(instruction.getText().toString().startsWith("本测试共5题"));
        assertEquals("看看孩子在听、说、读方面的能力与兴趣。", text(guide, R.id.tv_top_content));
        // Tapping the button unfolds the instruction text, and 100000 is the maximum line count
        // the guide then sets.
        guide.findViewById(R.id.line_button).performClick();
        assertEquals(100000, instruction.getMaxLines());
        guide.findViewById(R.id.iv_totest).performClick();
        Intent toQuiz = shadowOf(guide).getNextStartedActivity();
        assertEquals(ChildTestDetailsActivity.class.getName(), toQuiz.getComponent().getClassName());
        assertEquals(LANGUAGE, toQuiz.getIntExtra("childTestId", 0));
    }

    @Test
    public void recordsButtonOpensLoginWhenLoggedOutAndRecordsWhenIn() throws Exception {
        ChildTestActivity host = start(ChildTestActivity.class);
        ListView list = (ListView) host.findViewById(R.id.listview);
        waitFor("test types", () -> list.getAdapter().getCount() == 3);
        // While logged out, the records button on the Test screen goes to login rather than to the
        // records.
        host.findViewById(R.id.tv_right_no_bg).performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("TestRecords", login.getAction());

        // After sign-in, the Test tab inside MainActivity sends its own right-hand button
        // (tv_right) straight to the records screen.
        signIn(newPhone(), "secret1");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rb_test).performClick();
        idle();
        main.findViewById(R.id.tv_right).performClick();
        assertEquals(TestRecordsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quizScoresTheAnswersAndTheResultIsKeptInTheRecords() throws Exception {
        // The user id is kept so that it can be matched against the userId of the stored record.
        int uid = signIn(newPhone(), "secret1");
        ActivityController<ChildTestDetailsActivity> quiz = quiz();
        ChildTestDetailsActivity a = quiz.get();
        assertEquals("语言智能测试", text(a, R.id.tv_title));
        assertEquals("1.孩子喜欢听故事，并能复述故事的主要情节", header(a));
        // the number strip: one number a question, a tap jumps to that question
        a.findViewById(R.id.tv_update).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.line_number).getVisibility());
        LinearLayout strip = (LinearLayout) a.findViewById(R.id.line_view);
        assertEquals(5, strip.getChildCount());
        strip.getChildAt(2).findViewById(R.id.tv_number).performClick();
        assertTrue(header(a).startsWith("3.孩子喜欢翻看图画书"));
        // Jumping back to the first question is needed because answer expects question q to be
        // showing when it is called with q.
        strip.getChildAt(0).findViewById(R.id.tv_number).performClick();

        // 3+3+2+2+1 = 11: 语言智能发展良好
        int[] picks = {0, 0, 1, 1, 2};
        // Picks 0, 0, 1, 1, 2 score 3, 3, 2, 2 and 1, which totals 11; each answer moves the quiz
        // on to the next question.
        for (int q = 0; q < picks.length; q++) answer(a, q, picks[q]);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertTrue(a.findViewById(R.id.tv_submit).isEnabled());
        // The positive button submits the answers.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued, so the following get still finds it once submission has
        // finished.
        waitFor("result", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        TestResultView result = (TestResultView) started.intent.getSerializableExtra("result");
        assertEquals("语言智能发展良好", result.getTitle());

        List<Map<String, Object>> kept = backend.table("testRecords");
        // The last row is the newest insert, so it is the record of this submission.
        Map<String, Object> rec = kept.get(kept.size() - 1);
        assertEquals(uid, rec.get("userId"));
        assertEquals(11, rec.get("score"));

        TestResultActivity shown = start(TestResultActivity.class, started.intent);
        assertEquals("语言智能发展良好", text(shown, R.id.tv_test_title));
        assertTrue(text(shown, R.id.tv_test_result).startsWith("孩子的语言能力处于正常水平"));
        // The detailed result layout is visible right after a quiz, but it is GONE when the same
        // result is opened from the records (see below).
        assertEquals(View.VISIBLE, shown.findViewById(R.id.text_result_layout).getVisibility());

        // the records list what this user submitted, newest first; a tap shows that result alone
        TestRecordsActivity records = start(TestRecordsActivity.class);
        ListView rows = (ListView) records.findViewById(R.id.listview);
        // A single row is expected because newPhone gives a fresh user who has submitted once.
        waitFor("records", () -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("语言智能测试", text(row, R.id.tv_title));
        assertEquals("语言智能发展良好", text(row, R.id.tv_details_title));
        // The row shows only the first ten characters of the stored createTime.
        assertEquals(String.valueOf(rec.get("createTime")).substring(0, 10), text(row, R.id.tv_details_time));
        rows.performItemClick(row, 0, 0);
        Intent again = shadowOf(records).getNextStartedActivity();
        TestResultActivity fromRecords = start(TestResultActivity.class, again);
        assertEquals("语言智能发展良好", text(fromRecords, R.id.tv_test_title));
        assertEquals(View.GONE, fromRecords.findViewById(R.id.text_result_layout).getVisibility());
    }

    @Test
    public void submitWhenLoggedOutOpensLoginAndSendsNothing() {
        // The table size is taken before the quiz so the final check proves that no record was
        // added.
        int before = backend.table("testRecords").size();
        ChildTestDetailsActivity a = quiz().get();
        for (int q = 0; q < 5; q++) answer(a, q, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The action is "test" here, unlike the "TestRecords" action sent by the records button.
        assertEquals("test", login.getAction());
        assertEquals(before, backend.table("testRecords").size());
    }

    @Test
    public void unknownTestShowsTheServersMessage() {
        // Built without a childTestId extra, so the server's reply for a missing test is shown as
        // a toast.
        Robolectric.buildActivity(ChildTestDetailsActivity.class).setup();
        waitFor("message", () -> "测试不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resultScreenAgainMoreAndShare() throws Exception {
        signIn(newPhone(), "secret1");
        ActivityController<ChildTestDetailsActivity> quiz = quiz();
        ChildTestDetailsActivity a = quiz.get();
        for (int q = 0; q < 5; q++) answer(a, q, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor("result", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Keeps the result intent, which is reused to open the result screen several times and to
        // deliver a result back to the quiz.
        Intent toResult = shadowOf(a).getNextStartedActivityForResult().intent;

        // 再测一次: the quiz starts again from its first question, nothing answered
        TestResultActivity result = start(TestResultActivity.class, toResult);
        result.findViewById(R.id.tv_anew_test).performClick();
        // The again button closes the result screen with RESULT_OK, and receiveResult then hands
        // that result to the quiz by hand.
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(a).receiveResult(toResult, Activity.RESULT_OK, null);
        // The reset is finished when the first question shows and all five numbers are back to
        // white.
        waitFor("quiz again", () -> header(a) != null && header(a).startsWith("1.") && stripColours(a) == 5);
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());

        // 更多测试: back to the categorization screen under it, which singleTop keeps as it was
        ChildTestActivity host = start(ChildTestActivity.class);
        ListView list = (ListView) host.findViewById(R.id.listview);
        waitFor("test types", () -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(0, null, list).performClick();
        // The categorization screen is built from the host's intent so that an instance exists to
        // receive the new intent.
        ActivityController<TestCategorizationActivity> types = Robolectric.buildActivity(TestCategorizationActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        result = start(TestResultActivity.class, toResult);
        result.findViewById(R.id.tv_more_test).performClick();
        Intent more = shadowOf(result).getNextStartedActivity();
        assertTrue(result.isFinishing());
        // CLEAR_TOP together with the manifest's singleTop mode sends the intent to the existing
        // instance, and types.newIntent simulates that delivery.
        assertTrue((more.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ActivityInfo info = context().getPackageManager().getActivityInfo(more.getComponent(), PackageManager.GET_META_DATA);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        types.newIntent(more);
        assertEquals("多元智能", text(types.get(), R.id.tv_title));
        // Two sub-tests are listed, which shows the screen kept the content it had before.
        assertEquals(2, ((ListView) types.get().findViewById(R.id.listview)).getAdapter().getCount());

        // share: the share sheet opens (MineTest follows it to a platform)
        result = start(TestResultActivity.class, toResult);
        result.findViewById(R.id.tv_share).performClick();
        popup();

        // back closes every screen but the main one
        MainActivity main = start(MainActivity.class);
        // Back on the result screen finishes both it and the quiz, while MainActivity stays open.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(result.isFinishing());
        assertTrue(a.isFinishing());
        assertFalse(main.isFinishing());
    }

    private static ActivityController<ChildTestDetailsActivity> quiz() {
        Intent intent = new Intent(context(), ChildTestDetailsActivity.class).putExtra("childTestId", LANGUAGE);
        // setup takes the activity through create, start and resume, and the wait that follows
        // covers the questions loading.
        ActivityController<ChildTestDetailsActivity> c = Robolectric.buildActivity(ChildTestDetailsActivity.class, intent).setup();
        waitFor("questions", () -> header(c.get()) != null);
        return c;
    }

    /** Taps answer `pick` of question `q` (shown) and waits for the next question, or the confirm dialog after the last. */
    private static void answer(ChildTestDetailsActivity a, int q, int pick) {
        PinnedHeaderListView list = (PinnedHeaderListView) a.findViewById(R.id.pinnedHeaderListView);
        // Position 0 is the question header, which header() reads, so answer pick sits at position
        // 1 + pick.
        list.performItemClick(null, 1 + pick, 0);
        // The 4 ties this helper to five questions: q = 0 waits for "2.", and q = 4, the last one,
        // waits for the confirm dialog instead.
        if (q < 4) {
            waitFor("question " + (q + 2), () -> header(a).startsWith((q + 2) + "."));
        } else {
            waitFor("confirm", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    /** The shown question's header text, or null before the quiz has loaded. */
    private static String header(ChildTestDetailsActivity a) {
        ListView list = (ListView) a.findViewById(R.id.pinnedHeaderListView);
        ListAdapter adapter = list.getAdapter();
        // A missing or empty adapter means the questions have not loaded yet.
        if (adapter == null || adapter.getCount() == 0) return null;
        return text(adapter.getView(0, null, list), R.id.tv_hand);
    }

    /** How many numbers of the strip show the not-yet-answered colour. */
    private static int stripColours(ChildTestDetailsActivity a) {
        LinearLayout strip = (LinearLayout) a.findViewById(R.id.line_view);
        int white = a.getResources().getColor(R.color.white);
        int n = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            // An answered number shows a text colour other than white, so a count of 5 means
            // nothing is answered.
            if (((TextView) strip.getChildAt(i).findViewById(R.id.tv_number)).getCurrentTextColor() == white) n++;
        }
        return n;
    }
}
