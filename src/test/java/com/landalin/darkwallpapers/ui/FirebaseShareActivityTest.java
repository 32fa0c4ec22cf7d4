/*
 * Tests the full-screen viewer that pages posts from the Firebase database: all posts of a
 * category in main mode, or only liked ones in favorites mode. It has like, set, share and adjust
 * actions. The viewer is started with a photo index, a mode constant and a no_favorites flag.
 * Tests change what it loads by writing to the database, or by pointing the
 * firebase.storage.bucket system property at another folder. Likes are read back from both the
 * count view and the database. The last test calls the static bitmap helpers and postImageTo
 * directly.
 */
package com.landalin.darkwallpapers.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.landalin.darkwallpapers.AppTest;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.data.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FirebaseShareActivityTest extends AppTest {

    /**
     * Every viewer built here passes no_favorites as true; the destroy test builds its own intent
     * without it.
     */
    private static FirebaseShareActivity viewer(int index, int mode) {
        return start(FirebaseShareActivity.class, new Intent().putExtra("photo_index", index)
                .putExtra("activity", mode).putExtra("no_favorites", true));
    }

    private static String likes(FirebaseShareActivity v) {
        return v.likeCountView.getText().toString();
    }

    /**
     * Unwraps a share chooser and returns the stream of the SEND intent inside it, failing on any
     * other shape.
     */
    private static Uri stream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void mainModePagesTheCategoryAtTheIndexWithLikesAndHeart() {
        prefs().edit().putBoolean("wall3.png", true).commit();
        // Index 2 in main mode shows the third CHRISTMAS post, wall3.png, with 7 likes. Because it
        // is liked in preferences, its heart is the pink one.
        FirebaseShareActivity v = viewer(2, Constants.MAIN_ACTIVITY);

        ViewPager pager = v.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof FirebasePhotoAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("7", likes(v));
        assertEquals(R.drawable.ic_heart_pink_64, drawableOf(v.likeButton));

        Post added = new Post();
        added.name = "wall1.png";
        added.category = "CHRISTMAS";
        added.likes = 1;
        // A fourth post added while the viewer is open joins the pager without moving the current
        // page; paging to index 3 then shows its count of 1.
        FirebaseDatabase.getInstance().getReference().child("posts/post4").setValue(added);
        idle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals("1", likes(v));
    }

    @Test
    public void viewerStopsListeningWhenDestroyed() {
        ActivityController<FirebaseShareActivity> v = Robolectric.buildActivity(FirebaseShareActivity.class,
                new Intent().putExtra("photo_index", 1).putExtra("activity", Constants.MAIN_ACTIVITY)).setup();
        assertStopsListeningAtDestroy(v, () -> v.get().likeCountView.getText());
    }

    @Test
    public void likeTogglesPrefCountAndHeartBothWays() {
        FirebaseShareActivity v = viewer(0, Constants.MAIN_ACTIVITY);
        assertEquals(R.drawable.ic_heart_white_64, drawableOf(v.likeButton));

        // Each tap flips the image name's preference and moves the database counter by one. post1
        // starts at 3, so liking gives 4 with the pink heart, and unliking returns it to 3 with
        // the white heart.
        v.likeButton.performClick();
        idle();
        assertEquals(4L, (long) dbLong("posts/post1/likes"));
        assertEquals("4", likes(v));
        assertEquals(R.drawable.ic_heart_pink_64, drawableOf(v.likeButton));
        assertTrue(prefs().getBoolean("wall1.png", false));

        v.likeButton.performClick();
        idle();
        assertEquals(3L, (long) dbLong("posts/post1/likes"));
        assertEquals("3", likes(v));
        assertEquals(R.drawable.ic_heart_white_64, drawableOf(v.likeButton));
        assertFalse(prefs().getBoolean("wall1.png", true));
    }

    @Test
    public void setShareAndAdjustOfferTheCurrentImage() {
        FirebaseShareActivity v = viewer(1, Constants.MAIN_ACTIVITY);

        // Set hands over a content URI on the app's provider authority, not a file path, and share
        // does the same through its chooser.
        v.setButton.performClick();
        idle();
        Intent set = next(v);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals("content", set.getData().getScheme());
        assertEquals("com.landalin.darkwallpapers.provider", set.getData().getAuthority());

        v.shareButton.performClick();
        idle();
        assertEquals("com.landalin.darkwallpapers.provider", stream(next(v)).getAuthority());

        // Adjust starts AdjustActivity with the shown post's file name and category, which at
        // index 1 are wall2.png and CHRISTMAS.
        v.adjustButton.performClick();
        Intent adjust = next(v);
        assertEquals(AdjustActivity.class.getName(), adjust.getComponent().getClassName());
        assertEquals("wall2.png", adjust.getStringExtra("current_photo_name"));
        assertEquals("CHRISTMAS", adjust.getStringExtra("category_name"));
    }

    @Test
    public void shareOffersTheShownPostsImageWhenStorageSortsOtherwise() {
        // Swapping the names of post1 and post3 makes the database order differ from the file
        // order in storage. The image shared at index 0 must then be wall3.png, the file named by
        // the shown post. One pixel of the saved img.png is compared against wall3.png to check
        // this.
        FirebaseDatabase.getInstance().getReference().child("posts/post1/name").setValue("wall3.png");
        FirebaseDatabase.getInstance().getReference().child("posts/post3/name").setValue("wall1.png");
        FirebaseShareActivity v = viewer(0, Constants.MAIN_ACTIVITY);
        v.shareButton.performClick();
        idle();
        stream(next(v));
        Bitmap shared = BitmapFactory.decodeFile(new File(v.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "img.png").getPath());
        Bitmap wall3 = BitmapFactory.decodeFile(System.getProperty("firebase.storage.bucket") + "/CHRISTMAS/wall3.png");
        assertEquals(wall3.getPixel(5, 5), shared.getPixel(5, 5));
    }

    @Test
    public void favoritesModeSetsALikedPostFromItsOwnCategory() throws Exception {
        // A copy of wall2.png is placed only under DOGS in a bucket inside the cache directory,
        // and the bucket property is pointed there. The viewer can then find the image only if it
        // uses the post's own category.
        File dogs = new File(app().getCacheDir(), "bucket/DOGS");
        dogs.mkdirs();
        String bucket = System.getProperty("firebase.storage.bucket");
        Files.copy(new File(bucket, "CHRISTMAS/wall2.png").toPath(), new File(dogs, "wall2.png").toPath());
        System.setProperty("firebase.storage.bucket", dogs.getParent());
        try {
            FirebaseDatabase.getInstance().getReference().child("posts/post2/category").setValue("DOGS");
            prefs().edit().putBoolean("wall2.png", true).commit();
            FirebaseShareActivity v = viewer(0, Constants.FAVORITES_ACTIVITY);
            v.setButton.performClick();
            idle();
            assertEquals(Intent.ACTION_ATTACH_DATA, next(v).getAction());
        } finally {
            System.setProperty("firebase.storage.bucket", bucket);
        }
    }

    @Test
    public void favoritesModePagesOnlyLikedPostsWithoutLikeControls() {
        prefs().edit().putBoolean("wall1.png", true).putBoolean("wall3.png", true).commit();
        FirebaseShareActivity v = viewer(0, Constants.FAVORITES_ACTIVITY);

        // Only the two liked posts are paged, and the like button and count are hidden in this
        // mode.
        assertEquals(2, ((ViewPager) v.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, v.likeButton.getVisibility());
        assertEquals(View.INVISIBLE, v.likeCountView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the gradient for real
    public void bitmapHelpersFadeSaveAndPost() {
        Bitmap bmp = Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        // fadeBitmapRight changes the given bitmap and returns that same object. On a white 10x100
        // image with 5 as the second argument, a pixel at row 40 stays fully opaque while the
        // bottom row falls below alpha 20.
        assertSame(bmp, FirebaseShareActivity.fadeBitmapRight(bmp, 5));
        assertEquals(255, Color.alpha(bmp.getPixel(5, 40)));
        assertTrue(Color.alpha(bmp.getPixel(5, 99)) < 20);

        File saved = FirebaseShareActivity.saveBitmap(bmp, "saved.jpg");
        // saveBitmap writes under the external storage root and returns the file. A name whose
        // folders do not exist gives null, and the call does not throw.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "saved.jpg"), saved);
        assertTrue(saved.length() > 0);
        assertNull(FirebaseShareActivity.saveBitmap(bmp, "no/such/dir.jpg"));

        FirebaseShareActivity v = viewer(0, Constants.MAIN_ACTIVITY);
        // postImageTo shares a saved path through the same provider authority that the share
        // button uses.
        v.postImageTo(v, saved.getPath());
        assertEquals("com.landalin.darkwallpapers.provider", stream(next(v)).getAuthority());
    }
}
