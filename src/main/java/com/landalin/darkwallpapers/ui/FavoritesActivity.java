/*
 * Shows, in a two-column grid, the posts whose name is marked true in the app's shared
 * preferences, taking the post list live from the posts node of the Firebase Realtime Database.
 * onCreate opens the preferences, warns when offline, sizes the cells from the screen, calls
 * initFirebase and registers the listener. onResume registers it again, replacing the old one, and
 * onDestroy removes it. Each change rebuilds favorites and sets a new RVAdapter, and the activity
 * finishes when nothing is liked. Cell images come from the app's assets by post name, and a tap
 * opens FirebaseShareActivity with the cell's index.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Duration;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.data.MySQLite;
import com.landalin.darkwallpapers.data.Post;
import com.landalin.darkwallpapers.utils.Dialogs;
import com.landalin.utilities.Internet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FavoritesActivity extends BaseActivity {

    private RecyclerView rv;

    MySQLite dBase;
    float scaleFactor;
    int screenWidth;
    int height;
    int width;

    /**
     * Opened in onCreate on the com.landalin.darkwallpapers preferences file. Keys are image
     * names, with true meaning liked, plus rated and iam_greedy.
     */
    SharedPreferences prefs;

    /**
     * Posts liked in prefs. Each new adapter wraps this same list, which the listener clears and
     * refills on every change.
     */
    private List<Post> favorites = new ArrayList<>();

    RVAdapter adapter;
    private ValueEventListener postsListener;

    /**
     * Registers a value listener on posts that rebuilds favorites on every change. Each call
     * replaces the listener of the call before, and onDestroy removes the last one.
     */
    private void addEventFirebaseListener() {

        DatabaseReference postsRef = mDatabaseReference.child("posts");

        if (postsListener != null) postsRef.removeEventListener(postsListener);
        postsListener = postsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (favorites.size()>0)
                    favorites.clear();
                // count rises only for liked posts, so favorites.get(count) in the log is the post
                // just added. Example: posts A liked, B not, C liked give favorites [A, C].
                int count = 0;
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()){
                    Post post = postSnapshot.getValue(Post.class);
                    String imageName = post.name;
                    boolean isLiked = prefs.getBoolean(imageName, false);
                    if (isLiked){
                        favorites.add(post);
                        Log.d("imgName= ", favorites.get(count).name);
                        count++;
                    }
                }

                // An empty result closes the screen. finish only schedules the close, so the lines
                // below still run and set an empty adapter.
                if (favorites.size()==0){
                    finish();
                }
                adapter = new RVAdapter(FavoritesActivity.this, favorites);
                rv.setAdapter(adapter);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    private void createPost(int position, String name, int likes, boolean i_Liked) {

        String postId = UUID.randomUUID().toString();
        Post post = new Post();
        post.id = postId;
        post.position = position;
        post.name = name;
        post.category = "DOGS";
        post.likes = likes;
        post.i_Liked = i_Liked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // shared preferences
        prefs = getSharedPreferences("com.landalin.darkwallpapers", MODE_PRIVATE);

        // When offline a dialog is shown, but setup goes on regardless.
        if (!Internet.isOnline(this))
            Dialogs.internetDialog(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Grid cells are half the screen wide and keep the screen's aspect ratio
        screenWidth = size.x;
        scaleFactor = (float) size.y / screenWidth;
        width = screenWidth/2;
        // Example: a 1080 by 2160 screen gives scaleFactor 2.0, width 540 and height 1080.
        height = (int) (width  * scaleFactor);

        setContentView(R.layout.category_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.favorites));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv = findViewById(R.id.rv1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(gridLayoutManager);

        // initFirebase is called before addEventFirebaseListener, which reads mDatabaseReference.
        initFirebase(this);
        addEventFirebaseListener();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen, running a shared-element return transition if one was set up.
                // Unlike back, the home button never asks for a rating.
                FavoritesActivity.this.supportFinishAfterTransition();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initializeDataAdapter(String[] images) throws IOException {

        adapter = new RVAdapter(this, images);
        rv.setAdapter(adapter);
    }

    /**
     * Puts a fresh adapter over the given list on the grid, as the listener does on each change.
     */
    private void initializeDataAdapter(List<Post> favoritesList) {

        adapter = new RVAdapter(this, favoritesList);
        rv.setAdapter(adapter);
    }


    /**
     * Three-button styled dialog: the positive button starts the noads purchase when bp exists,
     * the neutral button closes, and the negative button stores iam_greedy as true with a
     * synchronous commit.
     */
    public void secondStartDialog(Activity activity, String title, String message) {

        new MaterialStyledDialog.Builder(activity)
                .setTitle(title)
                .setDescription(message)
                .setIcon(R.drawable.ic_notification)
                .withIconAnimation(true)
                .withDialogAnimation(true, Duration.FAST)
                .setHeaderDrawable(R.drawable.header)
                .setPositiveText("ПОМОЧЬ")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (bp != null){
                            bp.purchase(FavoritesActivity.this, "com.landalin.darkwallpapers.noads");
                        }
                        dialog.dismiss();
                    }
                })
                .setNeutralText("ПОЗЖЕ")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeText("ОТСТАНЬТЕ")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        prefs.edit().putBoolean("iam_greedy", true).commit();
                        dialog.dismiss();
                    }
                })
                .show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers the listener again on every resume. The first resume follows onCreate's
        // registration and replaces it, so only one listener stays active.
        addEventFirebaseListener();
    }


    @Override
    public void onBackPressed() {
        // Ask for a rating until the user has rated the app

        boolean rated = prefs.getBoolean("rated", false);
        Log.i("rated= ", Boolean.toString(rated));

        // Only a rated user reaches super.onBackPressed; otherwise this method shows RateDialog
        // and does not close the screen itself.
        if (!rated){
            String title = "Оцените приложение!";
            String text = "Если, вам понравилость наше приложение, пожалуйста, оцените нас на Google Play. Это поможет нам в дальнейшем развитии проекта.";
            Dialogs.RateDialog(this, title, text);
        }

        else{
            super.onBackPressed();
        }

    }


    /**
     * Binds posts to grid cells. The List constructor keeps the list it is given, and getItemCount
     * and binding both read postsList.
     */
    class RVAdapter extends RecyclerView.Adapter<RVAdapter.ViewHolder> {

        Activity activity;
        String[] images;
        private List<Post> postsList = new ArrayList<>();
        public RVAdapter(Activity activity, List<Post> postList) {

            this.activity = activity;
            postsList = postList;
        }

        public RVAdapter(Activity activity, String[] resline) {

            this.activity = activity;
            images = resline;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_quote_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int i) {

            Uri uri = Uri.parse("file:///android_asset/my_images/" + postsList.get(i).name);
            Glide.with(FavoritesActivity.this)
                    .load(uri)
                    .override(width, height)
                    .centerCrop()
                    .into(holder.photo);

            holder.likesCount.setText(Integer.toString(postsList.get(i).likes));

            String imageName = postsList.get(i).name;
            // The heart follows the prefs flag keyed by image name, not the post's own fields.
            boolean isLiked = prefs.getBoolean(imageName, false);
            if (isLiked){
                holder.likeView.setImageResource(R.drawable.ic_red_heart);
            }else {
                holder.likeView.setImageResource(R.drawable.ic_favorite_white);
            }

        }

        @Override
        public int getItemCount() {
            return postsList.size();
        }


        // Здесь хранится элементы отображемые списока ListView
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cv;
            ImageView photo, likeView;
            ImageButton shareButton, favoriteButton;
            TextView likesCount;

            ViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.fcv);
                photo = itemView.findViewById(R.id.photo);
                // Only the photo gets this listener, so onClick is reached only through the photo.
                photo.setOnClickListener(this);

                likesCount = itemView.findViewById(R.id.likesCountView);
                likeView = itemView.findViewById(R.id.likeView);

            }

            @Override
            public void onClick(View v) {

                // The position is an index into favorites. It is passed along with no_favorites
                // false and activity FAVORITES_ACTIVITY. A tap while a data change is pending has none.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                if (v.getId() == R.id.photo){

                    Intent preview = new Intent(FavoritesActivity.this, FirebaseShareActivity.class);
                    preview.putExtra("photo_index", position);
                    preview.putExtra("no_favorites", false);
                    preview.putExtra("activity", Constants.FAVORITES_ACTIVITY);
                    startActivity(preview);
                }

            }


        }
    }

    /**
     * Releases bp when present, then removes the last listener that addEventFirebaseListener
     * registered, so no further changes reach the grid.
     */
    @Override
    public void onDestroy() {
        if (bp != null)
            bp.release();
        mDatabaseReference.child("posts").removeEventListener(postsListener);
        super.onDestroy();
    }
}
