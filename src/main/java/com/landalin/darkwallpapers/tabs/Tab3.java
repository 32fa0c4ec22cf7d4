/*
 * Shows the saved favorite quotes as a single-column list, read from the "favorites" table.
 * onStart calls update, which reloads the list into the favorites field and tells the adapter to
 * rebind. The inner adapter reads that field directly for its row count and row text. Each row can
 * open ShareActivity with its text, or delete itself from the database, the list and the screen
 * together. update needs rv, so it only works after onCreateView has run.
 */
package com.landalin.darkwallpapers.tabs;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.data.MySQLite;
import com.landalin.darkwallpapers.data.Quote;
import com.landalin.darkwallpapers.ui.ShareActivity;

import java.util.ArrayList;
import java.util.List;

public class Tab3 extends Fragment {

    private RecyclerView rv;
    /**
     * Shared with the adapter; it is null until the first update, and the adapter reports zero
     * rows while it is null.
     */
    private List<Quote> favorites;
    MySQLite dbHelper;

    public Tab3(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the loaded favorites list
        // survives when the activity is recreated.
        setRetainInstance(true);
    }

    private List<Quote> getFavorites(){
        List<Quote> cards = new ArrayList<>();
        MySQLite db = new MySQLite(getActivity());
        // If the table does not exist yet, the empty list is returned rather than null, so the
        // adapter shows zero rows.
        if(db.isCreated("favorites")) {
            cards = db.getAll("favorites");
        }
        return cards;
    }

    public void setFavorites(List<Quote> favorites) {
        this.favorites = favorites;
    }

    private void initializeAdapter(){
        FavoritesRVAdapter adapter = new FavoritesRVAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_3, container, false);

        rv = v.findViewById(R.id.rv3);
        // One vertical span makes the staggered grid behave as a plain single-column list.
        StaggeredGridLayoutManager glm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(glm);

        // Tells RecyclerView that adding or removing rows does not change its own size, so it can
        // skip a relayout on each change.
        rv.setHasFixedSize(true);

        initializeAdapter();

        return v;
    }

    class FavoritesRVAdapter extends RecyclerView.Adapter<FavoritesRVAdapter.FavoriteViewHolder> {

        /**
         * Loaded once per adapter from the app's assets; the adapter is built in onCreateView,
         * when getActivity is attached.
         */
        Typeface qFace = Typeface.createFromAsset(getActivity().getAssets(), Constants.QUOTE_FONT);

        public FavoritesRVAdapter(){

        }

        public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            CardView fcv;
            TextView quote;
            ImageButton shareButton, deleteButton;

            FavoriteViewHolder(View itemView) {
                super(itemView);
                // The whole card, the share button and the delete button share this listener, and
                // onClick tells them apart by the clicked view. A tap on the card itself matches
                // neither branch.
                itemView.setOnClickListener(this);

                fcv = itemView.findViewById(R.id.fcv);
                quote = itemView.findViewById(R.id.label);
                quote.setClickable(false);
                deleteButton = itemView.findViewById(R.id.deleteButton);
                deleteButton.setClickable(true);
                deleteButton.setOnClickListener(this);
                shareButton = itemView.findViewById(R.id.shareButton);
                shareButton.setClickable(true);
                shareButton.setOnClickListener(this);


            }

            @Override
            public void onClick(View view) {
                String text = quote.getText().toString();
                if(view.equals(shareButton)){
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    intent.putExtra("quote_txt", text);
                    getActivity().startActivity(intent);
                }else if(view.equals(deleteButton)){
                    int position = getAdapterPosition();
                    // A second tap while the row is animating out has no position.
                    if (position == RecyclerView.NO_POSITION) return;
                    Quote q = favorites.get(position);
                    if(q!=null) {
                        MySQLite db = new MySQLite(getActivity());
                        // The row is removed from the database by its id first, then from the
                        // in-memory list at the same index, so the two stay aligned.
                        db.delete("favorites", q.id);
                        favorites.remove(position);
                        notifyItemRemoved(position);
                        // Rows after the removed one shift up and are rebound with their new
                        // positions. For example, deleting position 1 of 5 leaves 4 rows and
                        // rebinds the 3 rows from position 1 on.
                        notifyItemRangeChanged(position,getItemCount()-position);
                    }
                }
            }
        }

        @NonNull
        @Override
        public FavoritesRVAdapter.FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_quote_item, parent, false);
            FavoriteViewHolder pvh = new FavoriteViewHolder(v);
            if(favorites==null) Toast.makeText(getActivity(), "Пусто. Добавьте сюда понравившиеся цитаты", Toast.LENGTH_LONG).show();
            return pvh;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public void setFavorites(List<Quote> favorite){
        }

        @Override
        public void onBindViewHolder(@NonNull FavoritesRVAdapter.FavoriteViewHolder holder, int position) {
            if(favorites!=null) {
                holder.quote.setText(favorites.get(position).quote_full);
                holder.quote.setTypeface(qFace);
            }else{
                Toast.makeText(getActivity(), "Пусто. Добавьте сюда понравившееся цитаты", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so no view holders are created before update runs.
            return (favorites!=null) ?favorites.size() : 0;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull FavoritesRVAdapter.FavoriteViewHolder holder) {

        }
    }

    public void update(){
        favorites = getFavorites();
        // Rebinds every row, since the reloaded list may differ anywhere.
        rv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the list and rebinds the rows, so favorites added elsewhere show.
        update();
    }
}
