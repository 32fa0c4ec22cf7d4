/*
 * Shows one quote as white text in a fragment. onCreate reads the quote, font index, background
 * index and text size from the arguments bundle, and onCreateView applies them to the inflated
 * TextView, so the fields are filled before the view exists. toFavorites toggles the quote in the
 * local favorites table and swaps the heart icon to match the new state.
 */
package com.landalin.darkwallpapers.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.data.MySQLite;
import com.landalin.darkwallpapers.data.Quote;

public class QuoteFragment extends Fragment {

    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    static final String SAVE_PAGE_NUMBER = "save_page_number";
    static final String Q_INDEX = "quote_index";
    static final String BACK_INDEX = "back_index";
    static final String FONT_INDEX = "font_index";
    static final String TEXT_SIZE = "text_size";

    static final String TAG = "myLogs";

    String quote;
    TextView quoteTextView;
    int fontIndex;
    int backIndex;
    float textSize;
    public boolean inFavorites;
    static final String IN_FAVORITES = "in_favorites";

    public boolean isRead;
    static final String IS_READ = "is_read";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before the fragment is created; without it
        // getArguments() is null and this line throws NullPointerException.
        quote = getArguments().getString(Q_INDEX);
        backIndex = getArguments().getInt(BACK_INDEX, 0);
        fontIndex = getArguments().getInt(FONT_INDEX, 0);
        // When no size is passed, the default comes from a dimension resource, which getDimension
        // returns in pixels, matching the COMPLEX_UNIT_PX used in onCreateView.
        textSize = getArguments().getFloat(TEXT_SIZE, getResources().getDimension(R.dimen.quote_share_def_size));
    }

    /**
     * Callers pass the state after the toggle: red heart for liked, gray otherwise.
     */
    private void love(ImageButton b, boolean isLiked) {
        if (isLiked)
            b.setImageResource(R.drawable.ic_red_heart);
        else
            b.setImageResource(R.drawable.ic_gray_heart);
    }

    public void setTextSize(float newTextSize) {
    }


    public void setBack(int newBack) {
    }

    public void setFont(int newFont) {
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.q_fragment, null);

        quoteTextView = view.findViewById(R.id.quoteView);

        // fontIndex picks an asset path from Constants.fonts; an index outside that array throws
        // ArrayIndexOutOfBoundsException.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), Constants.fonts[fontIndex]);

        quoteTextView.setTypeface(font);
        quoteTextView.setText(quote);

        quoteTextView.setTextColor(Color.WHITE);
        // Pixel unit so textSize, already in pixels, is applied without a second density scaling.
        quoteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        return view;
    }

    /**
     * Looks the quote up by its text: a found row is deleted and the heart turns gray, otherwise a
     * new row with text and author is added and the heart turns red. When the favorites table does
     * not exist yet, the add branch runs directly.
     */
    public void toFavorites(ImageButton loveButton, String text, String author) {
        MySQLite db = new MySQLite(getActivity());
        if (db.isCreated("favorites")) {
            Quote q = db.get("favorites", text);

            if (q != null) {
                love(loveButton, false);
                db.delete("favorites", q.id);
            } else {
                love(loveButton, true);
                db.add("favorites", new Quote(text, author));
            }
        } else {
            love(loveButton, true);
            db.add("favorites", new Quote(text, author));
        }
    }
}
