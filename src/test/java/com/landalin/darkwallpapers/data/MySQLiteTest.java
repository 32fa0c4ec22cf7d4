/*
 * Exercises the quote store's table-per-name API on a SQLite database under Robolectric. A table
 * only exists once its first row is added. Rows are found by text or by id, listed in insertion
 * order, updated by id and deleted by id.
 */
package com.landalin.darkwallpapers.data;

import com.landalin.darkwallpapers.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MySQLiteTest extends AppTest {

    @Test
    public void aTableExistsFromItsFirstAddAndIsReadAndDeletedById() {
        MySQLite db = new MySQLite(app());
        assertFalse(db.isCreated("favorites"));
        db.add("favorites", new Quote("One", "A"));
        db.add("favorites", new Quote("Two", "B"));
        assertTrue(db.isCreated("favorites"));
        // Adding to one table must not create another, so each name keeps its own table.
        assertFalse(db.isCreated("myquotes"));

        Quote two = db.get("favorites", "Two");
        assertEquals("B", two.name);
        // get finds a row by its quote text and select finds it by id. Once the row is deleted,
        // both return null, as the checks after delete show.
        assertEquals("Two", db.select("favorites", two.id).quote_full);
        assertEquals("One", db.getAll("favorites").get(0).quote_full);
        assertEquals(2, db.getAll("favorites").size());

        db.delete("favorites", two.id);
        assertNull(db.get("favorites", "Two"));
        assertNull(db.select("favorites", two.id));
        assertEquals(1, db.getAll("favorites").size());
    }

    @Test
    public void updateTakesTheAuthorBeforeTheContent() {
        MySQLite db = new MySQLite(app());
        db.add("myquotes", new Quote("Old", "Someone"));
        db.add("myquotes", new Quote("Other", "Else"));
        int id = db.get("myquotes", "Old").id;
        // update takes the author before the text, the reverse of Quote's constructor order.
        // Swapping these two arguments would store the text as the name.
        db.update("myquotes", "New author", "New quote", id);

        Quote q = db.select("myquotes", id);
        assertEquals("New quote", q.quote_full);
        assertEquals("New author", q.name);
        // The other row keeps its text and its second place, so update changes only the row with
        // the given id.
        assertEquals("Other", db.getAll("myquotes").get(1).quote_full);
    }
}
