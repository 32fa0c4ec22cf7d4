/*
 * Feeds a ViewPager with one page per category string, each page showing the image for that
 * category from the imgs folder in Firebase Storage, loaded through Glide. Both constructors fill
 * the category list before initialising Firebase, and instantiateItem builds each page's path from
 * its category.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.FirebaseApp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.utils.GlideApp;

import java.util.ArrayList;
import java.util.Collections;

public class FirebasePhotoAdapterNew extends PagerAdapter {

    Context context;
    LayoutInflater inflater;

    StorageReference mStorageReference;

    StorageReference pathReference;
    ImageView photo;

    ArrayList<String> categoryList = new ArrayList<>();

    FirebaseStorage storage;
    Activity activity;

    public FirebasePhotoAdapterNew(Activity activity, ArrayList<String> categories) {
        this.activity = activity;
        context = activity.getApplicationContext();
        // Keeps the caller's list itself, so edits to it change getCount and must be followed by
        // notifyDataSetChanged.
        this.categoryList = categories;
        initFirebase(activity);
    }

    public FirebasePhotoAdapterNew(Activity activity, String[] values) {
        this.activity = activity;
        context = activity.getApplicationContext();
        // Copies the array into the list in order, so page i shows values[i].
        Collections.addAll(categoryList, values);
        initFirebase(activity);
    }

    private void initFirebase(Activity activity) {
        FirebaseApp.initializeApp(activity);

        storage = FirebaseStorage.getInstance();
        mStorageReference = storage.getReference();
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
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

        String category = categoryList.get(position);

        // For example, the category "forest" becomes the path "/imgs/forest.jpg", so every image
        // is expected to be a .jpg named after its category.
        pathReference = mStorageReference.child("/imgs/" + category + ".jpg");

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
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every live page.
        return POSITION_NONE;
    }
}
