/*
 * Tests the screen for adding and editing one's own quote, and QuoteFragment. Quotes are read back
 * through MySQLite's "myquotes" and "favorites" tables. The first test adds a quote, edits the
 * same row through the "quote_id" extra, then leaves by the home item and checks nothing was
 * saved. The second test checks that the fragment shows its text, font and size from its
 * arguments, and that toFavorites toggles the favourite row on, off and on again.
 */
package com.landalin.darkwallpapers.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.landalin.darkwallpapers.AppTest;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.data.MySQLite;
import com.landalin.darkwallpapers.data.Quote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuotesTest extends AppTest {

    /**
     * Asserts the table has exactly one row before returning it, so an edit that inserted a second
     * row instead of updating would fail here.
     */
    private static Quote only(MySQLite db) {
        assertEquals(1, db.getAll("myquotes").size());
        return db.getAll("myquotes").get(0);
    }

    private static void type(AddMyQuoteActivity screen, String quote, String author) {
        ((TextView) screen.findViewById(R.id.quoteText)).setText(quote);
        ((TextView) screen.findViewById(R.id.authorText)).setText(author);
    }

    @Test
    public void addMyQuoteAddsThenEditsTheRowAndOtherItemsCloseWithoutSaving() {
        MySQLite db = new MySQLite(app());
        AddMyQuoteActivity screen = start(AddMyQuoteActivity.class, new Intent());
        type(screen, "Stay dark", "Me");
        screen.findViewById(R.id.doneButton).performClick();
        assertTrue(screen.isFinishing());
        Quote q = only(db);
        assertEquals("Stay dark", q.quote_full);
        assertEquals("Me", q.name);

        // Editing is selected by passing the saved row's id as "quote_id", and the screen must
        // prefill both fields from that row.
        Intent edit = new Intent(app(), AddMyQuoteActivity.class).putExtra("quote_id", q.id);
        screen = start(AddMyQuoteActivity.class, edit);
        assertEquals("Stay dark", ((TextView) screen.findViewById(R.id.quoteText)).getText().toString());
        assertEquals("Me", ((TextView) screen.findViewById(R.id.authorText)).getText().toString());
        type(screen, "Stay bright", "You");
        screen.findViewById(R.id.doneButton).performClick();
        assertEquals("Stay bright", only(db).quote_full);
        assertEquals("You", only(db).name);

        screen = start(AddMyQuoteActivity.class, edit);
        type(screen, "Lost", "Lost");
        // Home closes the screen, and the row keeps "Stay bright" even though new text was typed.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        assertEquals("Stay bright", only(db).quote_full);
    }

    @Test
    public void quoteFragmentShowsItsQuoteAndTogglesTheFavorite() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle args = new Bundle();
        // "quote_index" carries the quote text itself, and font_index 1 must give
        // Constants.fonts[1] as the typeface family.
        args.putString("quote_index", "Night falls");
        args.putInt("font_index", 1);
        args.putFloat("text_size", 40f);
        QuoteFragment fragment = new QuoteFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction synchronously, so the fragment's view exists for the
        // lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView quote = fragment.getView().findViewById(R.id.quoteView);
        assertEquals("Night falls", quote.getText().toString());
        assertEquals(Constants.fonts[1], shadowOf(quote.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(40f, quote.getTextSize(), 0.01f);

        MySQLite db = new MySQLite(host);
        ImageButton heart = new ImageButton(host);
        // The first call adds the quote, keyed by its text with "Poet" as its name, and turns the
        // heart red. The second call with the same text removes it.
        fragment.toFavorites(heart, "Night falls", "Poet");
        assertEquals(R.drawable.ic_red_heart, drawableOf(heart));
        assertEquals("Poet", db.get("favorites", "Night falls").name);
        fragment.toFavorites(heart, "Night falls", "Poet");
        assertEquals(R.drawable.ic_gray_heart, drawableOf(heart));
        assertNull(db.get("favorites", "Night falls"));
        // the table now exists but lacks the quote
        fragment.toFavorites(heart, "Night falls", "Poet");
        assertEquals(R.drawable.ic_red_heart, drawableOf(heart));
        // Adding again after removal leaves exactly one row, not a duplicate.
        assertEquals(1, db.getAll("favorites").size());
    }
}
