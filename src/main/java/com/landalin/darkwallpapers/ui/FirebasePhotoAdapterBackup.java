/*
 * Feeds a ViewPager with one page per Post, loading each page's image from the dogs folder in
 * Firebase Storage through Glide. Either constructor fills the post list and then initialises
 * Firebase. instantiateItem resolves each post's name against the storage root and adds the
 * inflated page to the container, and destroyItem removes it again.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Post;
import com.landalin.darkwallpapers.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class FirebasePhotoAdapterBackup extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;


    StorageReference mStorageReference;

    ImageView currentPhoto;
    int photoIndex;

    StorageReference pathReference;
    ImageView photo;

    /**
     * Starts empty so that the String[] constructor can append to it; the List constructor
     * replaces it with the caller's list.
     */
    private List<Post> postsList = new ArrayList<>();

    FirebaseStorage storage;
    Activity activity;

    public FirebasePhotoAdapterBackup(Activity activity, List<Post> postsList) {
        this.activity = activity;
        context = activity.getApplicationContext();
        this.postsList = postsList;
        initFirebase(activity);
    }

    /**
     * Each Post built here has only its name set, which is the only field instantiateItem reads.
     */
    public FirebasePhotoAdapterBackup(Activity activity, String[] values) {
        this.activity = activity;
        context = activity.getApplicationContext();
        // One page per file name under dogs/.
        for (String value : values) {
            Post post = new Post();
            post.name = value;
            postsList.add(post);
        }
        initFirebase(activity);
    }

    private void initFirebase(Activity activity) {
        FirebaseApp.initializeApp(activity);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        storage = FirebaseStorage.getInstance();
        mStorageReference  = storage.getReference();

        Log.e("mStorageReference= ", mDatabaseReference.toString());
    }

    @Override
    public int getCount() {
        return postsList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Relies on the root of gallery_item_layout being a RelativeLayout, since the object is
        // the view that instantiateItem returned.
        return view == ((RelativeLayout) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        View view = container.getChildAt(position);
        if (view != null) {
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.gallery_item_layout, container, false);

        photo = viewLayout.findViewById(R.id.photoView);

        String name = postsList.get(position).name;

        // The category is not read; for example, the name "pug.jpg" yields the child path
        // "/dogs/pug.jpg".
        pathReference = mStorageReference.child("/dogs/" + name);

        GlideApp.with(activity)
                .load(pathReference)
                .into(photo);

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces ViewPager to rebuild every live page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
