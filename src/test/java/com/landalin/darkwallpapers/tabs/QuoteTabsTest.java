/*
 * Drives the two quote tabs inside a bare AppCompatActivity under Robolectric, with rows written
 * straight into MySQLite first. The favorites tab is added as a fragment and checked for its text,
 * its quote typeface, its share intent and deletion, including a repeated tap and a refresh after
 * the host restarts. The pager test puts a ViewPagerAdapter on a ViewPager set as the content view
 * and checks page order, titles and the edit intent of a tapped row. The controller and host are
 * instance fields, so each test method gets its own freshly set-up host.
 */
package com.landalin.darkwallpapers.tabs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.landalin.darkwallpapers.AppTest;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.data.MySQLite;
import com.landalin.darkwallpapers.data.Quote;
import com.landalin.darkwallpapers.ui.AddMyQuoteActivity;
import com.landalin.darkwallpapers.ui.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuoteTabsTest extends AppTest {

    /**
     * setup() runs at construction, so the host is already resumed when a test adds a fragment or
     * content view to it.
     */
    private final ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
    private final AppCompatActivity host = screen.get();

    @Test
    public void tab3ListsFavoritesInTheQuoteFontSharesAndDeletes() {
        MySQLite db = new MySQLite(host);
        db.add("favorites", new Quote("First", "A"));
        db.add("favorites", new Quote("Second", "B"));
        Tab3 tab = new Tab3();
        // commitNow attaches the tab synchronously, so its view and list exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        TextView label = row(tab.getView(), R.id.rv3, 0).findViewById(R.id.label);
        assertEquals("First", label.getText().toString());
        // The label must use the family named by Constants.QUOTE_FONT, read through Robolectric's
        // shadow of the typeface.
        assertEquals(Constants.QUOTE_FONT, shadowOf(label.getTypeface()).getFontDescription().getFamilyName());

        row(tab.getView(), R.id.rv3, 1).findViewById(R.id.shareButton).performClick();
        Intent share = next(host);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries that row's own text, so position 1 must map to "Second" and not
        // to the first row.
        assertEquals("Second", share.getStringExtra("quote_txt"));

        View delete = row(tab.getView(), R.id.rv3, 0).findViewById(R.id.deleteButton);
        delete.performClick();
        // A second tap on the same delete button, before the row is removed, must not delete
        // another row: the adapter and the table each keep exactly one entry.
        delete.performClick(); // again while the row leaves
        assertEquals(1, ((RecyclerView) tab.getView()).getAdapter().getItemCount());
        assertEquals("Second", db.getAll("favorites").get(0).quote_full);
        assertEquals(1, db.getAll("favorites").size());

        idle();
        db.delete("favorites", db.get("favorites", "Second").id); // elsewhere, while the tab is away
        db.add("favorites", new Quote("Third", "C"));
        // The pause, stop, restart, start and resume cycle must make the tab read the table again.
        // After the outside delete and add, row 0 shows "Third" rather than the stale "Second".
        screen.pause().stop().restart().start().resume();
        assertEquals("Third", ((TextView) row(tab.getView(), R.id.rv3, 0).findViewById(R.id.label)).getText().toString());
    }

    @Test
    public void pagerShowsMyQuotesFirstThenFavoritesAndATapEditsTheQuote() {
        MySQLite db = new MySQLite(host);
        db.add("myquotes", new Quote("Mine 1", "A"));
        db.add("myquotes", new Quote("Mine 2", "B"));
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        // The count of 2 matches the two titles. The adapter must return Tab1 at index 0 and Tab3
        // at index 1, as the asserts below require.
        ViewPagerAdapter adapter = new ViewPagerAdapter(host.getSupportFragmentManager(), new CharSequence[]{"Mine", "Favorites"}, 2);
        pager.setAdapter(adapter);
        // ViewPager populates its pages while measuring, so measuring with zero specs creates the
        // tabs' fragments before their rows are looked up.
        pager.measure(0, 0);
        idle();

        assertEquals(2, adapter.getCount());
        assertEquals("Favorites", adapter.getPageTitle(1));
        assertTrue(adapter.getItem(0) instanceof Tab1);
        assertTrue(adapter.getItem(1) instanceof Tab3);
        View mine = row(pager, R.id.rv1, 1);
        assertEquals("Mine 2", ((TextView) mine.findViewById(android.R.id.text1)).getText().toString());
        mine.performClick();
        Intent edit = next(host);
        assertEquals(AddMyQuoteActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the database id of the tapped row, looked up here by its text.
        // The -1 default makes a missing extra fail the check.
        assertEquals(db.get("myquotes", "Mine 2").id, edit.getIntExtra("quote_id", -1));
    }
}
