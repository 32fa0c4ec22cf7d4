/*
 * Tests PhotosAdapter and three Firebase photo adapters by attaching each one to a ViewPager in a
 * Robolectric AppCompatActivity. The tests then click page buttons or call adapter methods
 * directly. The first test follows one post through image loading, the set and share intents, a
 * like and an unlike, and a like flag read back from the database. The second test checks the
 * storage path each Firebase adapter loads from, and sharing with and without a drawn image.
 */
package com.landalin.darkwallpapers.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.landalin.darkwallpapers.AppTest;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Post;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PhotosAdaptersTest extends AppTest {

    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Only id, name and category are set. The fixed category supplies the "/CHRISTMAS/" that the
     * second test expects in FirebasePhotoAdapter's path, and the name is the preference key
     * checked after a like.
     */
    private static Post post(String id, String name) {
        Post p = new Post();
        p.id = id;
        p.name = name;
        p.category = "CHRISTMAS";
        return p;
    }

    /**
     * Each call makes the new pager the host's whole content view, so later lookups only see the
     * newest adapter's pages.
     */
    private ViewPager pager(PagerAdapter adapter) {
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        pager.setAdapter(adapter);
        idle();
        return pager;
    }

    /** Page 0's image once Glide has delivered it (its first load can take a few idles). */
    private static Drawable loaded(ViewPager pager) {
        ImageView photo = pager.getChildAt(0).findViewById(R.id.photoView);
        // Makes up to ten idle() calls and stops at the first one that leaves a drawable. If none
        // arrives it returns null, and the caller's assertNotNull fails.
        for (int i = 0; i < 10 && photo.getDrawable() == null; i++) idle();
        return photo.getDrawable();
    }

    private static View last(ViewPager pager, int id) {
        return pager.getChildAt(pager.getChildCount() - 1).findViewById(id);
    }

    @Test
    public void photosAdapterShowsAssetsSetsSharesAndLikes() {
        PhotosAdapter adapter = new PhotosAdapter(host, new ArrayList<>(Arrays.asList(post("post1", "wall1.png"), post("post2", "wall2.png"))));
        ViewPager pager = pager(adapter);
        assertEquals(2, adapter.getCount());
        assertNotNull(loaded(pager));

        // The next started intent must be ACTION_ATTACH_DATA on a content URI. A non-empty dog.jpg
        // must also exist in external storage, and that name does not come from the post.
        pager.getChildAt(0).findViewById(R.id.setButton).performClick();
        Intent set = next(host);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals("content", set.getData().getScheme());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "dog.jpg").length() > 0);
        pager.getChildAt(0).findViewById(R.id.shareButton).performClick();
        // The started intent carries the ACTION_SEND in EXTRA_INTENT, as a chooser does.
        Intent send = next(host).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        TextView count = new TextView(host);
        ImageView heart = (ImageView) last(pager, R.id.likeButton);
        // Position 0 is post1 and false means not yet liked, so this is a like. The counter goes
        // to 4 (the unlike below brings it back to 3), the text shows "4", the heart turns pink
        // and the post-name preference becomes true.
        adapter.onLikeClicked(count, 0, false);
        idle();
        assertEquals(4L, (long) dbLong("posts/post1/likes"));
        assertEquals("4", count.getText().toString());
        assertEquals(R.drawable.ic_heart_pink_64, drawableOf(heart));
        assertTrue(prefs().getBoolean("wall1.png", false));
        heart = (ImageView) last(pager, R.id.likeButton);
        adapter.onLikeClicked(count, 0, true);
        idle();
        assertEquals(3L, (long) dbLong("posts/post1/likes"));
        assertEquals(R.drawable.ic_heart_white_64, drawableOf(heart));
        // The default of true means this passes only on a stored false, not on a missing key.
        assertFalse(prefs().getBoolean("wall1.png", true));

        assertFalse(last(pager, R.id.likeButton).isSelected());
        // Database callbacks arrive on the main looper after the call returns, hence the idle()
        // before the selection is checked.
        FirebaseDatabase.getInstance().getReference().child("posts/post1/u1").setValue(true);
        adapter.displayNumberOfLikes("post1", "u1");
        idle();
        assertTrue(last(pager, R.id.likeButton).isSelected());

        assertNotNull(loaded(pager(new PhotosAdapter(host, new String[]{"wall3.png"})))); // by image names
    }

    @Test
    public void firebaseAdaptersLoadTheirStoragePaths() {
        // Each Firebase adapter gets a single item, so pathReference can only describe that page.
        // FirebasePhotoAdapter uses category then name, the New adapter uses
        // "/imgs/<category>.jpg", and Backup uses "/dogs/<name>" without the category.
        FirebasePhotoAdapter byCategory = new FirebasePhotoAdapter(host, new ArrayList<>(Collections.singletonList(post("post1", "wall1.png"))));
        ViewPager pager = pager(byCategory);
        assertNotNull(loaded(pager));
        assertTrue(byCategory.pathReference.toString().endsWith("/CHRISTMAS/wall1.png"));
        byCategory.sharePhoto(host, pager.getChildAt(0).findViewById(R.id.photoView));
        Intent send = next(host).getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A fresh ImageView has no drawable, and sharing it must start no activity.
        byCategory.sharePhoto(host, new ImageView(host)); // nothing drawn yet
        assertNull(next(host));

        FirebasePhotoAdapterNew covers = new FirebasePhotoAdapterNew(host, new ArrayList<>(Collections.singletonList("CHRISTMAS")));
        pager(covers);
        assertTrue(covers.pathReference.toString().endsWith("/imgs/CHRISTMAS.jpg"));
        FirebasePhotoAdapterBackup dogs = new FirebasePhotoAdapterBackup(host, Collections.singletonList(post("post1", "wall1.png")));
        pager(dogs);
        assertTrue(dogs.pathReference.toString().endsWith("/dogs/wall1.png"));
    }
}
