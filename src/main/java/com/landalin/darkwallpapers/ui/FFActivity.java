/*
 * Shows, in a two-column grid, the posts whose name is marked true in the shared preferences,
 * taking the post list live from the posts node of the Firebase Realtime Database. onCreate sizes
 * the grid cells from the screen, then getData registers a value listener. Every callback of that
 * listener filters the posts again and puts a new ListRVAdapter on the grid, and onDestroy removes
 * the listener. Each cell loads its image from Firebase Storage under category/name, and tapping
 * it opens FirebaseShareActivity with the cell's index. Back and the toolbar home button both go
 * through showDialogOrAds, which either asks for a rating or shows an interstitial and closes.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Duration;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.data.Post;
import com.landalin.darkwallpapers.utils.Dialogs;
import com.landalin.darkwallpapers.utils.GlideApp;
import com.landalin.darkwallpapers.utils.MPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FFActivity extends BaseActivity {

    private RecyclerView rv;
    /**
     * Screen height divided by screen width, set in onCreate; multiplied by width it gives the
     * cell height.
     */
    float scaleFactor;
    int screenWidth;
    /**
     * Cell size in pixels, computed once in onCreate and passed to Glide's override for every
     * bound cell.
     */
    int height;
    int width;
    /**
     * Posts whose name key is true in prefs. Each adapter is given this same list object, so
     * clearing it in a listener also empties what the current adapter reads until a new adapter is
     * set.
     */
    List<Post> favorites = new ArrayList();
    ListRVAdapter adapter;
    /**
     * The listener registered by getData, kept so that onDestroy can remove exactly that one from
     * the posts node.
     */
    private ValueEventListener postsListener;

    private void loadFavorites() {

    }


    /**
     * Listens on the given child of the database. On each change it copies every child into
     * postsList, with the child's key as id and its index as position, then shows only the posts
     * whose name is liked in prefs. Example: children k1 (not liked) and k2 (liked) give postsList
     * [k1 at 0, k2 at 1] and a grid holding only k2.
     */
    private void getDataFromDB(final String category) {

        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Each change delivers the whole child again, so the lists are cleared first;
                // without this they would also hold every earlier pass.
                if (postsList.size()>0)
                    postsList.clear();
                favorites.clear();
                // This reference is used only for the log line below.
                DatabaseReference category_ref = mDatabaseReference.child(category);
                Log.e("category.ref", category_ref.toString());
                int count = 0;
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()){
                    Post post = postSnapshot.getValue(Post.class);
                    // id is overwritten with the child's key, whatever the stored value held.
                    post.id = postSnapshot.getKey();
                    post.position = count;
                    postsList.add(post);
                    // postsList starts empty on each pass, so count equals the index of the post
                    // just added and this reads it back.
                    String imageName = postsList.get(count).name;
                    boolean isLiked = prefs.getBoolean(imageName, false);
                    if (isLiked) favorites.add(post);
                    count++;
                }
                // A new adapter on each change, handed the favorites list itself rather than a
                // copy.
                adapter = new ListRVAdapter(FFActivity.this, favorites);
                rv.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // Stays registered while the activity lives, and each change under that child runs
        // onDataChange again on the main thread.
        mDatabaseReference.child(category).addValueEventListener(postListener);
    }


    /**
     * Rebuilds the favorites list from the posts node each time any value under it changes, until
     * onDestroy.
     */
    private void getData(){

        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d("onDataChange= ","TRUE");
                if (favorites.size()>0)
                    favorites.clear();
                // count rises only for liked posts, so it always equals favorites.size() and
                // favorites.get(count) in the log is the post just added. Example: posts A liked,
                // B not, C liked leave favorites [A, C] and count 2.
                int count = 0;
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()){
                    Post post = postSnapshot.getValue(Post.class);
                    String imageName = post.name;
                    boolean isLiked = prefs.getBoolean(imageName, false);
                    Log.d("isLiked= ",Integer.toString(0) + " " +  imageName + " - " + Boolean.toString(isLiked) );
                    if (isLiked){
                        favorites.add(post);
                        Log.d("LIKE.imgName= ", favorites.get(count).name);
                        count++;
                    }
                }

                // With no favorites the dialog is shown, and an adapter already on the grid is told
                // that its list is now empty.
                if (favorites.size()==0){
                    if (adapter != null) adapter.notifyDataSetChanged();
                    String title = getResources().getString(R.string.no_favorites_title);
                    String msg = getResources().getString(R.string.no_favorites_message);
                    Dialogs.infoDialog(FFActivity.this, title, msg);
                }
                else {

                    for (Post post : favorites) {
                        Log.d("favorites", post.name);
                    }
                    // A fresh adapter replaces the old one; it wraps the same favorites list that
                    // this listener clears and refills.
                    adapter = new ListRVAdapter(FFActivity.this, favorites);
                    rv.setAdapter(adapter);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // addValueEventListener returns the listener it was given, which is kept so that onDestroy
        // can remove it.
        postsListener = mDatabaseReference.child("posts").addValueEventListener(postListener);
    }

    /**
     * Writes a new post under posts, keyed by a random UUID that is also stored as its id, so two
     * calls with the same name make two separate children. Because getData listens on posts, such
     * a write fires its onDataChange.
     */
    private void createPost(int position, String category, String name, int likes, boolean i_Liked) {

        String postId = UUID.randomUUID().toString();
        Post post = new Post();
        post.id = postId;
        post.position = position;
        post.name = name;
        post.category = category;
        post.likes = likes;
        post.i_Liked = i_Liked;

        mDatabaseReference.child("posts").child(postId).setValue(post);
    }


    /**
     * Binds a list of posts to grid cells. It keeps the list it is given, and getItemCount reads
     * that list's size each time.
     */
    class ListRVAdapter extends RecyclerView.Adapter<ListRVAdapter.ListViewHolder> {

        Activity activity;
        private List<Post> postsList;


        public ListRVAdapter(Activity activity, List<Post> postList) {

            this.activity = activity;
            this.postsList = postList;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the grid for its layout params but not attached; RecyclerView
            // attaches the view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_quote_item, viewGroup, false);
            return new ListViewHolder(v);
        }

        @Override
        public void onViewAttachedToWindow(ListViewHolder holder) {

        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int i) {

            final String imageName = postsList.get(i).name;
            final String cat = postsList.get(i).category;
            // The image is read from Storage at category/name; a post with category c and name
            // n.jpg loads c/n.jpg.
            StorageReference storageRef = mStorageReference.child(cat + "/" + imageName);
            Log.e("categoryName", cat);
            // Scaled to the half-screen cell size computed in onCreate and center-cropped to fill
            // it.
            GlideApp.with(activity).load(storageRef)
                    .override(width, height)
                    .centerCrop()
                    .into(holder.photo);

            Post post = postsList.get(i);
            Log.e(post.category, cat);
            int likesCount = post.likes;

            holder.likesCount.setText(Integer.toString(likesCount));

            // The heart shows the local prefs flag keyed by image name, not the post's likes or
            // i_Liked fields.
            boolean isLiked = prefs.getBoolean(imageName, false);
            if (isLiked) {
                holder.likeView.setImageResource(R.drawable.ic_red_heart);
            } else {
                holder.likeView.setImageResource(R.drawable.ic_favorite_white);
            }
        }


        @Override
        public int getItemCount() {
            return postsList.size();
        }


        // Здесь хранится элементы отображемые списока ListView
        public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cv;
            ImageView photo, likeView;
            ImageButton shareButton, favoriteButton;
            TextView likesCount;


            ListViewHolder(View itemView) {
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

                // The index is into the favorites order, not into the full post list. The
                // "activity" extra carries FAVORITES_ACTIVITY alongside it. A tap while a data
                // change is pending has none.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                if (v.getId() == R.id.photo) {
                    Intent preview = new Intent(FFActivity.this, FirebaseShareActivity.class);
                    preview.putExtra("photo_index", position);
                    preview.putExtra("activity", Constants.FAVORITES_ACTIVITY);
                    startActivity(preview);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Grid cells are half the screen wide and keep the screen's aspect ratio
        screenWidth = size.x;
        scaleFactor = (float) size.y / screenWidth;
        width = screenWidth / 2;
        // Example: a 1080 by 2160 screen gives scaleFactor 2.0, width 540 and height 1080; the int
        // cast drops any fraction.
        height = (int) (width * scaleFactor);

        setContentView(R.layout.main_activity_new);
        advert.initAdmobBanner();
        advert.initAdmobInterstital();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.favorites));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        rv = findViewById(R.id.rv1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(gridLayoutManager);
        // getData comes after rv and its layout manager are set, because its callback calls
        // rv.setAdapter.
        getData();

        MPermission mPermission = new MPermission(this);
        // When the storage permission is missing, a toast explains why and the request is made;
        // the grid loads either way.
        if (!mPermission.checkPermissionForExternalStorage()) {
            Toast.makeText(FFActivity.this, "We need this permission for save a picture", Toast.LENGTH_LONG).show();
            mPermission.requestPermissionForExternalStorage();
        }
    }

    /**
     * Shared exit path for back and the home button. If the user has not rated and
     * Constants.IS_GOOGLE_PLAY is true, it only shows the rate dialog and leaves the activity
     * open. Otherwise it shows the interstitial and finishes.
     */
    private void showDialogOrAds() {

        boolean rated = prefs.getBoolean("rated", false);
        Log.i("rated= ", Boolean.toString(rated));

        if (!rated && Constants.IS_GOOGLE_PLAY) {
            Dialogs.newRateDialog(this);
        } else {
            showInterstitial();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // home is the up arrow enabled in onCreate.
        if (id == android.R.id.home) {

            showDialogOrAds();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a styled dialog with three buttons. The positive one starts the noads purchase when
     * bp exists, and the neutral one only closes. The negative one stores iam_greedy as true
     * before closing, and commit writes it synchronously.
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
                        if (bp != null) {
                            bp.purchase(FFActivity.this, "com.landalin.darkwallpapers.noads");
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
    }


    @Override
    public void onBackPressed() {
        showDialogOrAds();
    }


    /**
     * Releases bp when present, then removes the posts listener so that later database changes no
     * longer reach this activity's grid.
     */
    @Override
    public void onDestroy() {
        if (bp != null)
            bp.release();
        mDatabaseReference.child("posts").removeEventListener(postsListener);
        super.onDestroy();
    }
}
