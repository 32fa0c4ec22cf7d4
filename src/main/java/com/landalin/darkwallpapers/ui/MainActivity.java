/*
 * Shows the wallpaper grid. It is a two-column RecyclerView whose cells take their size from the
 * screen, so each cell has the screen's proportions. The grid is filled from the Firebase "posts"
 * node by a value listener that lives from onCreate to onDestroy. Each change rebuilds postsList
 * and favorites together. Tapping a photo starts FirebaseShareActivity with the tapped index into
 * postsList. The navigation drawer handles favorites, exit and feedback. The purchase dialog and
 * the back-press interstitial use the inherited bp object and showInterstitial.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Duration;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.data.Post;
import com.landalin.darkwallpapers.utils.Dialogs;
import com.landalin.darkwallpapers.utils.MPermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener
        {


    private RecyclerView rv;

        /**
         * Pixel width of the default display, read once in onCreate before the layout is set.
         */
        int screenWidth;
    float scaleFactor;      //=screen height/screen width

    /**
     * Target cell size for Glide. The width is half the screen width because the grid has two
     * columns, and the height is that width times scaleFactor. On a 1080x1920 screen, width = 540
     * and height = (int)(540 * 1.7777778) = 960.
     */
    int width;
    int height;


    /**
     * Names of images whose preference flag is true, refilled on every database change. Only its
     * emptiness is read here, to choose the no-favorites dialog or the "no_favorites" extra.
     */
    ArrayList<String> favorites=new ArrayList<>();
    /**
     * Posts in the order the "posts" snapshot lists its children. Grid positions and the
     * photo_index extra are indexes into this list, and the grid adapter holds this same list
     * object.
     */
    private List<Post> postsList =new ArrayList<>();
    /**
     * Kept so onDestroy can remove exactly this listener from the "posts" reference.
     */
    private ValueEventListener postsListener;

    /**
     * Writes one post per image name, with position set to the array index, zero likes and not
     * liked. Each post gets a new random key, so running this twice stores every image twice.
     */
    private void createFirebaseDatabase(String[] images) {
        for (int i = 0; i < images.length; i++) {
            Log.d("imgs", images[i]);
            createPost(i,images[i],0, false);
        }
    }

    /**
     * Keeps listening on "posts" until onDestroy. Every change rebuilds postsList from the full
     * snapshot and installs a new adapter.
     */
    private void addEventFirebaseListener() {
        postsListener = mDatabaseReference.child("posts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first because each snapshot carries the whole node, so appending would
                // duplicate every post already shown.
                if(postsList.size()>0)postsList.clear();
                favorites.clear();
                int i=0;
                for(DataSnapshot postSnapshot: dataSnapshot.getChildren()){
                    Post post = postSnapshot.getValue(Post.class);
                    postsList.add(post);
                    // i counts the posts added since the clear, so postsList.get(i) is the post
                    // just added.
                    String img = postsList.get(i).name;
                    // An image counts as a favorite only when prefs holds true under its name; a
                    // missing key reads as false.
                    if(prefs.getBoolean(img, false ))
                        favorites.add(img);


                    i++;
                }
                // The new adapter wraps the same postsList object that the next change will clear
                // and refill.
                QuotesRVAdapter adapter = new QuotesRVAdapter(MainActivity.this, postsList);
                rv.setAdapter(adapter);


            }

            // Cancellation does nothing, so the grid keeps the last list it was given.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Stores the whole post in one setValue under posts/<random UUID>. The generated id serves as
     * both the node key and the post's id field.
     */
    private void createPost(int index, String img, int likes, boolean i_liked) {
        Post post = new Post();
        post.id = UUID.randomUUID().toString();
        post.position = index;
        post.name = img;
        post.category="CHRISTMAS";
        post.likes=likes;
        post.i_Liked=i_liked;
        mDatabaseReference.child("posts").child(post.id).setValue(post);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize=new Point();
        display.getSize(screenSize);
        screenWidth=screenSize.x;
        // The cast to float comes before the division so the ratio keeps its fraction; integer
        // division of 1920 by 1080 would give 1.
        scaleFactor=(float)screenSize.y/screenWidth;
        width =screenWidth/2;
        height=(int) (width*scaleFactor);



        setContentView(R.layout.category_activity);
        advert.initAdmobBanner();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer open and close events, and syncState sets the toolbar icon to
        // match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        rv = this.findViewById(R.id.rv1);
        // Two columns, matching width = screenWidth / 2 computed above.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(layoutManager);


        // The listener reads mDatabaseReference, and its callbacks call rv.setAdapter, so it is
        // registered after rv is set up and after initFirebase(this).
        initFirebase(this);
        addEventFirebaseListener();

        final MPermission mPermission = new MPermission(this);
       // Without storage permission the user first sees a toast explaining why, then the system
       // request. The grid loads either way, since the request's result is not read in this
       // method.
       if (!mPermission.checkPermissionForExternalStorage()) {
            Toast.makeText(this, "We need this permission for save a picture",Toast.LENGTH_LONG).show();

            mPermission.requestPermissionForExternalStorage();




      }

    }

    private void initializeDataAdapter(String[] images) throws IOException {
        QuotesRVAdapter adapter = new QuotesRVAdapter(this, images);
        rv.setAdapter(adapter);
    }

    private void initializeDataAdapter(List<Post> postsList) {
        QuotesRVAdapter adapter = new QuotesRVAdapter(this, postsList);
        rv.setAdapter(adapter);
    }



    //==========================================================================
    class QuotesRVAdapter extends RecyclerView.Adapter<QuotesRVAdapter.QuotesViewHolder> {
       String[] images;
       /**
        * Shadows the activity's postsList, so every use of postsList inside the adapter means this
        * field.
        */
       private List<Post> postsList =new ArrayList<>();
        Activity activity;


        public QuotesRVAdapter(Activity activity, String[] images) {
            this.activity = activity;
            this.images=images;


        }

        /**
         * Keeps the caller's list itself rather than a copy, so the adapter sees later changes to
         * it.
         */
        public QuotesRVAdapter(Activity activity, List<Post> postsList) {

            this.activity = activity;

                this.postsList=postsList;

        }
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public QuotesViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.my_quote_item, parent, false);

            return new QuotesViewHolder(v);
        }

        @Override
        public void onViewAttachedToWindow(QuotesViewHolder holder){


        }
        @Override
        public void onBindViewHolder(QuotesViewHolder holder, final int position) {
            // Images are bundled assets: the post name is a file name under assets/my_images,
            // loaded through the android_asset URI.
            Uri uriTarget = Uri.parse("file:///android_asset/my_images/"+ postsList.get(position).name);

           // override(width, height) decodes the image at the computed cell size, and centerCrop
           // fills the cell by trimming any overflow.
           Glide.with(MainActivity.this)
                    .load(uriTarget)
                    .override(width,height)
                    .centerCrop()
                    .into(holder.photo);
           holder.likesCount.setText(Integer.toString(postsList.get(position).likes));
           String img=postsList.get(position).name;

          // The heart is red when the image's preference flag is true and white otherwise. Both
          // branches set it because the holder may be reused from another position.
          if(prefs.getBoolean(img, false ))
            holder.likeView.setImageResource(R.drawable.ic_red_heart);

              else holder.likeView.setImageResource(R.drawable.ic_favorite_white);


        }
        @Override
        public int getItemCount() {
            return postsList.size();
        }

        /**
         * Caches one item's views. Only the photo gets a click listener, so the switch in onClick
         * handles R.id.photo alone.
         */
        public class QuotesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            CardView cv;
            ImageView photo;
            TextView likesCount;
            ImageView likeView;
            ImageButton shareButton,favoriteButton;


            QuotesViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.fcv);
                photo = itemView.findViewById(R.id.photo);
                photo.setOnClickListener(this);
                likesCount=itemView.findViewById(R.id.likesCountView);
                likeView=itemView.findViewById(R.id.likeView);

            }

                @Override
                public void onClick(View v) {
                   // Returns RecyclerView.NO_POSITION (-1) while a data change is still pending;
                   // such a tap opens nothing.
                   final int i = this.getAdapterPosition();
                   if (i == RecyclerView.NO_POSITION) return;
                    switch (v.getId()) {
                        case R.id.photo:




                            Intent intent=new Intent(MainActivity.this, FirebaseShareActivity.class);
                           // photo_index is the position in postsList, which follows the
                           // snapshot's child order.
                           intent.putExtra("photo_index", i);
                           intent.putExtra("activity",Constants.MAIN_ACTIVITY);
                            // Tells the next screen whether any favorite exists, judged from
                            // favorites as last rebuilt by the listener.
                            if(favorites.size()==0)intent.putExtra("no_favorites",true);
                            else intent.putExtra("no_favorites",false);
                            startActivity(intent);


                            break;

                    }

                }




        }

    }
    //================================================================

    public void secondStartDialog(Activity activity, String title, String description) {

        // Three buttons, each dismissing the dialog itself. The positive one calls bp.purchase
        // only when bp exists, the neutral one just closes, and the negative one stores
        // "iam_greedy" as true.
        new MaterialStyledDialog.Builder(activity)
                .setTitle(title)
                .setDescription(description)
                .setIcon(R.drawable.ic_notification)
                .withIconAnimation(true)
                .withDialogAnimation(true, Duration.FAST)
                .setHeaderDrawable(R.drawable.header)
                .setPositiveText("ПОМОЧЬ")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(bp!=null)bp.purchase(MainActivity.this,"com.landalin.darkwallpapers.noads");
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
                        // commit() writes synchronously, so the flag is stored before the dialog
                        // closes.
                        prefs.edit().putBoolean("iam_greedy",true).commit();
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
        // Logs the "rated" flag, which defaults to false.
        Log.i("rated= ",Boolean.toString(prefs.getBoolean("rated", false )));
        // The interstitial is requested before super.onBackPressed, which normally finishes the
        // activity.
        showInterstitial();
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // Home finishes the activity, running any shared-element return transition,
                // instead of navigating up.
                supportFinishAfterTransition();
                return true;

            case  R.id.action_show:

                // Consumed with no action, so the superclass never sees this item.
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        // Detaches the listener registered in addEventFirebaseListener. Otherwise it would keep
        // calling back into this destroyed activity and its RecyclerView.
        mDatabaseReference.child("posts").removeEventListener(postsListener);
        super.onDestroy();
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_favorites) {
            // With no favorites, a dialog explains that instead of FavoritesActivity opening.
            if(favorites.size()==0) Dialogs.infoDialog(this, getResources().getString(R.string.no_favorites_title),getResources().getString(R.string.no_favorites_message));
            else {
                Intent intent = new Intent(MainActivity.this, FavoritesActivity.class);
                startActivity(intent);
            }

        } else if (id == R.id.nav_exit) {
            finish();
        } else if (id == R.id.nav_feedback) {
            // Builds an ACTION_SEND with type text/plain, the app name as subject, an empty body
            // and one fixed recipient. It is shown through a chooser so the user picks the app.
            final Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
            feedbackIntent.setType("text/plain");
            feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
            feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            startActivity(Intent.createChooser(feedbackIntent, "Share via"));
        }
        // The drawer closes for every item, exit included. Returning true marks the item as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
