/*
 * Drives the discover search screen through its text box, search button, history list and the
 * extras of its starting intent, and checks which institution ids come back. Each test opens the
 * screen through open, which also fixes the coordinates, and reads results through found.
 * Reopening the screen with an empty intent shows the history that an earlier step stored, so the
 * steps within a test depend on their order.
 */
package com.peldetia.muses.discover;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView;
import com.peldetia.muses.AppTest;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.discover.DiscoverDetailsActivity;
import com.peldetia.muses.activitys.discover.DiscoverSearchActivity;
import com.peldetia.muses.model.DiscoverView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.peldetia.muses.Screens.next;
import static com.peldetia.muses.Screens.start;
import static org.junit.Assert.assertEquals;

/** Searching institutions by name or category, with the local history of names. */
public class SearchTest extends AppTest {

    /**
     * Set anew by each call to open, so both fields always refer to the screen started most
     * recently.
     */
    private Activity search;
    private ListView results;

    private void open(Intent intent) {
        search = start(DiscoverSearchActivity.class, intent.putExtra("lat", 30.2741).putExtra("lng", 120.1551));
        results = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
    }

    /**
     * Returns the ids of exactly count results, sorted ascending so that the adapter's order does
     * not matter; for example, four rows in any order give [4, 8, 10, 16].
     */
    private List<Integer> found(int count) {
        waitFor(count + " results", () -> results.getAdapter().getCount() == count);
        // After the list reaches count, it must keep that size for another half second, so a late
        // reply, such as one to an earlier and shorter query, that changes the number of rows
        // fails the assertion below.
        long end = System.currentTimeMillis() + 500;
        waitFor("no more results", () -> System.currentTimeMillis() > end);
        assertEquals(count, results.getAdapter().getCount());
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) ids.add(((DiscoverView) results.getAdapter().getItem(i)).getId());
        ids.sort(null);
        return ids;
    }

    private ListView history() {
        return search.findViewById(R.id.listview_history);
    }

    @Test
    public void typingSearchesAndTheButtonKeepsTheName() {
        open(new Intent());
        ((EditText) search.findViewById(R.id.ed_search)).setText("舞"); // typed on before its reply
        ((EditText) search.findViewById(R.id.ed_search)).setText("舞蹈");
        assertEquals(Arrays.asList(3), found(1));
        search.findViewById(R.id.iv_search).performClick();
        assertEquals(Arrays.asList(3), found(1));

        open(new Intent());
        // A new screen opened without extras shows the history kept by the earlier button press.
        assertEquals(View.VISIBLE, search.findViewById(R.id.history_list).getVisibility());
        ListView history = history();
        assertEquals("舞蹈", history.getAdapter().getItem(0));
        // Clicking the kept name runs the same search again.
        history.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(3), found(1));
    }

    @Test
    public void aNameFromTheRankingIsSearchedOnceAndKept() {
        open(new Intent().putExtra("searchName", "书法"));
        assertEquals(Arrays.asList(5), found(1));
        open(new Intent());
        assertEquals(2, history().getAdapter().getCount()); // the name and the clear footer
        search.findViewById(R.id.tv_clear_history).performClick();
        // Clearing leaves only one row, and the next line checks that the clear control hides
        // itself.
        assertEquals(1, history().getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.tv_clear_history).getVisibility());
    }

    @Test
    public void resultOpensDetailsAndItsNameIsKept() {
        open(new Intent());
        ((EditText) search.findViewById(R.id.ed_search)).setText("琴行");
        assertEquals(Arrays.asList(7), found(1));
        results.performItemClick(null, 0, 0);
        Intent details = next(search, DiscoverDetailsActivity.class);
        // The clicked result's id is handed to the details screen as discoverId; a 0 here would
        // mean the extra was missing.
        assertEquals(7, details.getIntExtra("discoverId", 0));
        open(new Intent());
        // The history keeps the opened institution's full name, not the text that was typed.
        assertEquals("悦音琴行", history().getAdapter().getItem(0));
    }

    @Test
    public void aCategoryFromTheRankingNarrowsTheSearch() {
        open(new Intent().putExtra("categroyId", 4));
        // Category 4 alone brings back four institutions, with no text typed.
        assertEquals(Arrays.asList(4, 8, 10, 16), found(4));
    }
}
