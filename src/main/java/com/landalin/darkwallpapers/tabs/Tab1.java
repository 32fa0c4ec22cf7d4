/*
 * Lists the user's own quotes in a one-line-per-item RecyclerView. onCreateView wires an inner
 * adapter that reads the fragment's myQuotes field on every call instead of keeping its own copy.
 * onStart swaps that field for fresh rows from the database and then notifies the adapter. Each
 * item's click handler maps its adapter position back into the same list to find the row id.
 */
package com.landalin.darkwallpapers.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.MySQLite;
import com.landalin.darkwallpapers.data.Quote;
import com.landalin.darkwallpapers.ui.AddMyQuoteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * My quotes tab. Lists the "myquotes" table, reloaded in onStart; a tap opens the quote in
 * AddMyQuoteActivity for editing.
 */
public class Tab1 extends Fragment {

    private RecyclerView rv;
    /**
     * Starts empty so getItemCount returns 0 between onCreateView and the first onStart.
     */
    private List<Quote> myQuotes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_1, container, false);
        rv = v.findViewById(R.id.rv1);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(new MyQuotesRVAdapter());
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Picks up quotes added or edited in AddMyQuoteActivity.
        MySQLite db = new MySQLite(getActivity());
        // With no saved quotes the table does not exist yet, and getAll would fail without this
        // check.
        myQuotes = db.isCreated("myquotes") ? db.getAll("myquotes") : new ArrayList<>();
        // The field now points to a new list object, but the adapter reads myQuotes on each call,
        // so a full refresh is enough.
        rv.getAdapter().notifyDataSetChanged();
    }

    class MyQuotesRVAdapter extends RecyclerView.Adapter<MyQuotesRVAdapter.MyQuoteViewHolder> {

        class MyQuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView quote;

            MyQuoteViewHolder(View itemView) {
                super(itemView);
                quote = itemView.findViewById(android.R.id.text1);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is NO_POSITION while a change is pending, for example right after
                // onStart's notify, and such a tap is dropped.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(getActivity(), AddMyQuoteActivity.class);
                // Only the database id is passed, never the text or author.
                intent.putExtra("quote_id", myQuotes.get(position).id);
                startActivity(intent);
            }
        }

        @NonNull
        @Override
        public MyQuoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new MyQuoteViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyQuoteViewHolder holder, int position) {
            // Only the quote text is shown; the author stays in the Quote.
            holder.quote.setText(myQuotes.get(position).quote_full);
        }

        @Override
        public int getItemCount() {
            return myQuotes.size();
        }
    }
}
