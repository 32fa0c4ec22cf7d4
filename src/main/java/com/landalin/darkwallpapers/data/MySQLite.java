/*
 * Stores quotes in a local SQLite file, one table per list, each with id, quote and author
 * columns. Each public method opens the database, runs one statement and closes it through
 * try-with-resources, so no connection is held between calls. Reads turn cursor rows into Quote
 * objects through toQuote, which depends on the column order in COLUMNS. Writes build their
 * ContentValues through values.
 */
package com.landalin.darkwallpapers.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Quote tables ("favorites" and "myquotes"). A table is created when the first quote is added to
 * it, so readers check isCreated first. Table names come from the code; every value is passed as
 * a parameter.
 */
public class MySQLite extends SQLiteOpenHelper {

    private static final String DB_NAME = "quotes.db";
    private static final int DB_VERSION = 1;
    /**
     * toQuote reads these by index (0 id, 1 quote, 2 author), so reordering this array breaks
     * every read.
     */
    private static final String[] COLUMNS = {"id", "quote", "author"};

    public MySQLite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in add().
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isCreated(String table) {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                     new String[]{table})) {
            // moveToFirst is true only when sqlite_master has a row with that exact table name, so
            // an absent table gives false rather than an error.
            return c.moveToFirst();
        }
    }

    /**
     * All rows in id order.
     */
    public List<Quote> getAll(String table) {
        List<Quote> quotes = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.query(table, COLUMNS, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                quotes.add(toQuote(c));
            }
        }
        return quotes;
    }

    /**
     * The quote whose text equals text, or null.
     */
    public Quote get(String table, String text) {
        return first(table, "quote = ?", text);
    }

    /**
     * The quote with this id, or null.
     */
    public Quote select(String table, int id) {
        return first(table, "id = ?", String.valueOf(id));
    }

    public void add(String table, Quote quote) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // IF NOT EXISTS makes this a no-op after the first add, so every add can safely repeat
            // it.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, quote TEXT, author TEXT)");
            // quote_full goes to the quote column and name to author. SQLite assigns the new id,
            // and the Quote's own id field is ignored.
            db.insert(table, null, values(quote.quote_full, quote.name));
        }
    }

    public void update(String table, String author, String content, int id) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // values takes the text first, so content goes to quote and author to author. An id
            // with no row updates nothing.
            db.update(table, values(content, author), "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void delete(String table, int id) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(table, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    private Quote first(String table, String where, String arg) {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.query(table, COLUMNS, where, new String[]{arg}, null, null, "id", "1")) {
            return c.moveToFirst() ? toQuote(c) : null;
        }
    }

    private static ContentValues values(String quote, String author) {
        ContentValues values = new ContentValues();
        values.put("quote", quote);
        values.put("author", author);
        return values;
    }

    private static Quote toQuote(Cursor c) {
        // Column 1 is the text and column 2 the author, as in COLUMNS. The id is set afterwards
        // because the constructor takes none.
        Quote quote = new Quote(c.getString(1), c.getString(2));
        quote.id = c.getInt(0);
        return quote;
    }
}
