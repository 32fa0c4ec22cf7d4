package com.landalin.darkwallpapers.data;

/**
 * One row of a quote table. id is 0 until the row is read back from the database.
 */
public class Quote {

    public int id;
    public String quote_full;
    /**
     * The author.
     */
    public String name;

    public Quote(String quote, String author) {
        this.quote_full = quote;
        this.name = author;
    }
}
