package com.landalin.darkwallpapers.data;

public class Constants {

    /**
     * Values of the "activity" extra: which screen opened the viewer.
     */
    public static final int MAIN_ACTIVITY = 0;
    public static final int FAVORITES_ACTIVITY = 1;

    /**
     * Storage folder names. The first one is the viewer's default.
     */
    public static final String[] categories = {"CHRISTMAS", "DOGS"};

    /**
     * Asset paths of the quote fonts.
     */
    public static final String QUOTE_FONT = "fonts/quote.ttf";
    public static final String[] fonts = {QUOTE_FONT, "fonts/quote_serif.ttf"};

    /**
     * The Google Play build asks for a rating.
     */
    public static final boolean IS_GOOGLE_PLAY = true;
}
