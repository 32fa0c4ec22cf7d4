/*
 * Inflates a gallery layout with a pager and lets the user share an image file through the system
 * chooser or remove a watermark by watching a rewarded video. onCreate measures the display to
 * derive half-screen preview dimensions, reads the launch extras, calls initFirebase and starts
 * loading the rewarded ad, whose callbacks clear isWatermark or request a new ad. Sharing starts
 * in onClick, which checks storage permission and either shares at once or shows a permission
 * dialog, with a later grant handled in onRequestPermissionsResult. Static helpers fade a bitmap
 * with a gradient mask and save bitmaps as JPEG files on external storage.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.utils.Dialogs;
import com.landalin.darkwallpapers.utils.MPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends BaseActivity implements
        RewardedVideoAdListener, View.OnClickListener {

    ViewPager viewPager;

    int width;
    int screenWidth;
    int height;


    FirebasePhotoAdapter adapter;

    public  boolean isWatermark = true;
    private RewardedVideoAd rewardedVideoAd;
    public String REWARDED_SKU;
    AdRequest adRequest;

    /**
     * Which screen launched this one, taken from the "activity" extra; it defaults to the main
     * activity.
     */
    int activity = Constants.MAIN_ACTIVITY;

    String photoPath;
    FirebaseStorage storage;
    StorageReference mStorageReference;

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;

    // Shows the rewarded video if ready, otherwise an interstitial, to remove the watermark
    private View.OnClickListener waterMarkClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            } else {
                // Without a loaded video the interstitial is shown and the watermark is cleared
                // right away, with no reward needed.
                showInterstitial();
                removeLogo();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        WindowManager w = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        Display d = w.getDefaultDisplay();
        Point p = new Point();

        // getSize exists only from API 13; on older versions p stays at 0,0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            d.getSize(p);
        screenWidth = p.x;
        int screenHeight = p.y;
        // Example: a 1080x1920 screen gives ratio 1.7778, width 540 and height (int)(540 * 1.7778)
        // = 960, a half-width preview with the screen's aspect ratio.
        float ratio = screenHeight / (float) screenWidth;
        width = screenWidth / 2;
        height = (int) (width * ratio);

        // getExtras() is null when the intent carries no extras, and then the next line throws.
        Bundle b = getIntent().getExtras();

        b.getInt("photo_index", 0);
        // A missing "no_favorites" extra counts as empty, so the info dialog appears unless the
        // caller passes false.
        boolean isEmptyFavorites = b.getBoolean("no_favorites", true);
        if (isEmptyFavorites)
            Dialogs.infoDialog(this, getResources().getString(R.string.info_title),
                    getResources().getString(R.string.add_to_favorites_message));
        activity = b.getInt("activity", Constants.MAIN_ACTIVITY);

        setContentView(R.layout.photogallery_layout);

        viewPager = findViewById(R.id.pager);

        try {
            getAssets().list("my_images");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Initialize Firebase components
        initFirebase(this);

        // This activity is registered as the listener, so the reward and close callbacks below are
        // delivered here.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        loadRewardedVideoAd(adRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request with the first permission granted leads to sharing. Any other
        // outcome shows a toast and closes the activity.
        if (requestCode == MPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            shareImage();
        else {
            Toast.makeText(this, "К сожалению данная функция не достпна без разрешения доступа к хранилищу.",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void shareImage() {
        // Nothing sets photoPath yet, so there is no file to offer.
        if (photoPath == null) return;
        postImageTo(this, photoPath);
    }

    public void onBackPressed() {
        showInterstitial();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the rewarded ad before the activity is destroyed; onPause and onResume pass the
        // other lifecycle steps to the ad the same way.
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The ad is resumed only while the watermark is still on; once it is removed, the ad stays
        // paused after the last onPause.
        if (isWatermark)
            rewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    // Gradient a Bitmap along its Y axis
    public static Bitmap fadeBitmapRight(final Bitmap bitmap,
                                         final float displayScaleDensity) {
        final Canvas canvas = new Canvas(bitmap);
        final int clear = 0x00FFFFFF;
        final int white = 0xFFFFFFFF;
        final int mid = 0xFF000000;
        final int black = 0x00000000;

        final int[] fadeColors = new int[]{clear, white, mid, black};
        // Stop positions: clear and white both at 0, so full opacity starts at the top, opaque
        // black at 1 - density / 10, and transparent at the bottom. For example, density 3.0 puts
        // the black stop at 0.7, so the fade to transparent spans the lowest 30% of the height.
        final float[] fadePoints = new float[]{0, 0, 1.0F - (displayScaleDensity / 10),
                1.0F};
        final LinearGradient linearGradient = new LinearGradient(0, 0, 0,
                bitmap.getHeight(), fadeColors, fadePoints, Shader.TileMode.CLAMP);
        final Paint paint = new Paint();
        paint.setShader(linearGradient);
        // DST_IN keeps the bitmap's colors and multiplies its alpha by the gradient's alpha, so
        // only the stop alphas matter; the bitmap is changed in place and must be mutable for the
        // Canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight(),
                paint);
        return bitmap;
    }

    private Bitmap decodeResource(Resources resources, int id, int w, int h) {
        // first decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixel memory is
        // allocated.
        BitmapFactory.decodeResource(resources, id, options);

        // calculate inSampleSize
        options.inSampleSize = this.calculateInSampleSize(options, w, h);

        // decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, id, options);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int w, int h) {
        // raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.i("width= ", Integer.toString(width));
        int inSampleSize = 1;

        // Example: a 4000x3000 image requested at 1000x750 has halves 2000 and 1500. Both pass at
        // 1, giving 2; 1000 and 750 still pass, giving 4; 500 and 375 fail. The result is 4, which
        // decodes at 1000x750.
        if (height > h || width > w) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= h
                    && (halfWidth / inSampleSize) >= w) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes at full size and then scales to a size x size square, so a non-square resource is
     * stretched and no sampling is applied.
     */
    private Bitmap getBmp(Resources resources, int id, int size) {
        Bitmap b = BitmapFactory.decodeResource(resources, id);

        return Bitmap.createScaledBitmap(b, size, size, false);
    }

    /**
     * Writes a JPEG at quality 95 into the root of external storage, replacing any file of that
     * name. The File is returned even when an IOException was caught.
     */
    private File saveImage(Bitmap bmp, String name) {
        File sdCardDir = Environment.getExternalStorageDirectory();
        File imageFile = new File(sdCardDir, name);

        FileOutputStream fileOutStream;
        try {
            fileOutStream = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, fileOutStream);
            fileOutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * Same target folder as saveImage, but quality is 100 and the method returns null when opening
     * or writing fails, so callers must check for null.
     */
    public static File saveBitmap(Bitmap bitmap, String name) {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            f = null;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            f = null;
        }

        return f;
    }

    public void postImageTo(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        File f = new File(path);
        // getUriForFile needs this authority declared for a FileProvider in the manifest with a
        // path that covers the file; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.landalin.darkwallpapers.provider", f);

        // Lets the app picked in the chooser read the content URI without holding storage
        // permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, "Share to"));
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    private void loadRewardedVideoAd(AdRequest adRequest) {
        // Load an ad if an ad is not loaded.
        if (!rewardedVideoAd.isLoaded()) {
            // The ad unit id is read from a string resource.
            rewardedVideoAd.loadAd(getResources().getString(R.string.remove_logo_id), adRequest);
        }
    }

    public void removeLogo() {
        isWatermark = false;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A shown rewarded video is used up, so a new one is requested as soon as it closes, ready
        // for the next tap.
        loadRewardedVideoAd(adRequest);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Clearing isWatermark also stops onResume from resuming the ad.
        removeLogo();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onClick(View view) {

        // Sharing needs storage permission first. Without it, Dialogs.storagePermissionDialog is
        // shown instead, and a later grant is handled in onRequestPermissionsResult.
        if (view.getId() == R.id.shareButton) {
            if (new MPermission(this).checkPermissionForExternalStorage())
                shareImage();
            else
                Dialogs.storagePermissionDialog(this);
        } else {
            switch (view.getId()) {
                case R.id.settingsButton:

                    break;
                case R.id.closeButton:
                    break;
            }
        }

    }


    private void getUri(StorageReference reference) {
        // A one-element array because the anonymous listener can only capture effectively final
        // locals. The URL arrives asynchronously, so it is set only inside onSuccess, after this
        // method has returned.
        final Uri[] imgUri = {null};
        reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                imgUri[0] = uri;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

}
