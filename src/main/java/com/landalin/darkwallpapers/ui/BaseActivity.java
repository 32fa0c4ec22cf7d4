package com.landalin.darkwallpapers.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Post;
import com.landalin.darkwallpapers.utils.Advert;

import java.util.ArrayList;

/**
 * Base of the app's screens: the shared preferences, the ads, the optional billing processor and
 * the Firebase database and storage roots.
 */
public class BaseActivity extends AppCompatActivity {

    protected SharedPreferences prefs;
    protected Advert advert;
    /**
     * Null when the billing service is not available; callers check before using it.
     */
    protected BillingProcessor bp;
    protected DatabaseReference mDatabaseReference;
    protected StorageReference mStorageReference;
    protected ArrayList<Post> postsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("com.landalin.darkwallpapers", MODE_PRIVATE);
        advert = new Advert(this);
        // Some screens use the references without calling initFirebase themselves.
        initFirebase(this);
        if (BillingProcessor.isIabServiceAvailable(this)) {
            bp = new BillingProcessor(this, getString(R.string.license_key), null);
        }
    }

    /**
     * The default FirebaseApp must exist before the database and storage instances are asked for.
     */
    protected void initFirebase(Context context) {
        FirebaseApp.initializeApp(context);
        mDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mStorageReference = FirebaseStorage.getInstance().getReference();
    }

    protected void showInterstitial() {
        advert.showInterstitial();
    }
}
