/*
 * Shows one wallpaper loaded from Firebase Storage and lets the user tune its saturation, hue and
 * blur before setting it as the wallpaper or sharing it. The loaded image is kept in bmp[0], and
 * every slider change rebuilds imgBitmap from it, so edits never stack on earlier ones. The set
 * and share buttons act on imgBitmap. When storage permission is missing, they record the
 * requested action in setImageTo so onRequestPermissionsResult can finish it. When opened from a
 * card button, a wish image is overlaid and the adjust toolbar is hidden.
 */
package com.landalin.darkwallpapers.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.firebase.storage.StorageReference;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.utils.Dialogs;
import com.landalin.darkwallpapers.utils.GlideApp;
import com.landalin.darkwallpapers.utils.ImageHelper;
import com.landalin.darkwallpapers.utils.MPermission;
import com.landalin.darkwallpapers.utils.Utils;

public class AdjustActivity extends BaseActivity {
    ImageView photo;
    ImageButton resetButton, backButton, setButton, shareButton;
    Bitmap imgBitmap;
    /**
     * Current slider values; each recompute reads all three, so changing one keeps the other two
     * applied.
     */
    float blurValue = 0f, saturationValue = AdjustToolbar.DEFAULT_SATURATION, hueValue = 0f;

    AdjustToolbar adjustToolbar;
    String imgName;
    RelativeLayout buttonsLayout;
    /**
     * Unedited source image, the starting point for every recompute and the image that reset
     * restores.
     */
    Bitmap[] bmp = new Bitmap[1];
    ImageView wishView;
    AdView mAdView;
    /**
     * 101 asks to set the wallpaper and 100 asks to share once permission is granted; only 101 is
     * tested, so any other value shares.
     */
    int setImageTo;

    private Bitmap getBitmapFromView(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void setupButtons(String photoName){
        buttonsLayout = findViewById(R.id.buttons);
        buttonsLayout.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(view -> {
            // From Lollipop on, finishAfterTransition plays the activity's exit transition; older
            // versions simply finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        });

        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener((v)->{
            blurValue = 0f;
            saturationValue = AdjustToolbar.DEFAULT_SATURATION;
            hueValue = 0f;
            // Resetting the seek bars may fire the value listener and recompute the image.
            // imgBitmap is therefore put back to the source afterwards, which leaves the unedited
            // image shown.
            adjustToolbar.reset();
            imgBitmap = bmp[0];
            photo.setImageBitmap(bmp[0]);
        });

        setButton = findViewById(R.id.setButton);
        setButton.setOnClickListener((v)->{
            MPermission permission = new MPermission(this);
            if(permission.checkPermissionForExternalStorage()) {
                Utils.setAsWallpaper(AdjustActivity.this, imgBitmap);
            }else{
                setImageTo = 101;
                Dialogs.storagePermissionDialog(this);
            }
        });

        shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener((v)->{
            MPermission permission = new MPermission(this);
            if(permission.checkPermissionForExternalStorage()) {
                Utils.sharePhoto(AdjustActivity.this, imgBitmap);
            }else{
                setImageTo = 100;
                Dialogs.storagePermissionDialog(this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage permission request counts; 101 means "set as wallpaper", otherwise share
        if(requestCode == MPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(setImageTo == 101) {
                Utils.setAsWallpaper(AdjustActivity.this, imgBitmap);
            }else{
                Utils.sharePhoto(AdjustActivity.this, imgBitmap);
            }

        }else{
            Toast.makeText(AdjustActivity.this,
                                getString(R.string.no_permissions),
                                            Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adjust_activity_layout);
        photo = findViewById(R.id.photo);

        boolean cardButton = getIntent().getExtras().getBoolean("card_button_click");

        wishView = findViewById(R.id.wishImageView);
        ViewGroup.LayoutParams params = wishView.getLayoutParams();
        params.width = 500;
        params.height = 500;
        // The 500 by 500 pixel size is applied only when the wish image is shown; otherwise the
        // view is just made invisible.
        if(cardButton) {
            wishView.setLayoutParams(params);
            String uri;
            if(Utils.isRussian()) {
                uri = "file:///android_asset/wishes/t0.png";
            }else{
                uri = "file:///android_asset/wishes/t11.png";
            }
            Glide.with(this)
                    .load(Uri.parse(uri))
                    .fitCenter()
                    .into(wishView);
        }else{
            wishView.setVisibility(View.INVISIBLE);
        }

        imgName = getIntent().getExtras().getString("current_photo_name");
        String categoryName = getIntent().getExtras().getString("category_name");
        Log.e("imgName", imgName);
        Log.e("categoryName", categoryName);

        // The image is stored at the category name, a slash, then the image name, under the
        // storage root held in mStorageReference.
        StorageReference pathReference = mStorageReference.child(categoryName + "/" + imgName);
        Log.e("pathReference", pathReference.toString());

        // Loading is asynchronous, so imgBitmap and bmp[0] stay null until onResourceReady runs.
        GlideApp.with(this)
                .asBitmap()
                .load(pathReference)
                .into(new CustomTarget<Bitmap>() {
                   private Bitmap resource;
                   private Transition<? super Bitmap> transition;
                   @Override
                   public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                       this.resource = resource;
                       this.transition = transition;
                       // The ready bitmap becomes both the source and the current image, so the
                       // first edit starts from exactly what is shown.
                       bmp[0] = Bitmap.createBitmap(resource);
                       imgBitmap = bmp[0];
                       photo.setImageBitmap(bmp[0]);
                   }

                   @Override
                   public void onLoadCleared(@Nullable Drawable placeholder) {

                   }

               });

        setupButtons(imgName);

        adjustToolbar = new AdjustToolbar(this);
        // The adjust toolbar is visible only when the screen was not opened from a card button.
        adjustToolbar.setVisisble(!cardButton);
        adjustToolbar.setOnValueChangeListener((id, value) -> {

            switch (id){
                case AdjustToolbar.HUE:
                    Log.e("AdjustToolbar= ", "HUE");

                    // Saturation, hue, then blur, in the same order as the other two branches.
                    hueValue = value;
                    imgBitmap = ImageHelper.saturation(bmp[0], saturationValue);
                    imgBitmap = ImageHelper.adjustHue(imgBitmap, (int)value);
                    // The slider value is scaled by 0.1, so the blur slider's range of 0 to 250
                    // becomes 0 to 25. For example, a position of 120 blurs with 12.0.
                    imgBitmap = ImageHelper.blur(AdjustActivity.this,
                            imgBitmap, blurValue * 0.1f);
                    break;
                case AdjustToolbar.SATURATION:
                    Log.e("AdjustToolbar= ", "SATURATION");

                    saturationValue = value;
                    // Saturation is applied to the source image with the new value, then the
                    // stored hue and blur, in the same order as the other branches.
                    imgBitmap = ImageHelper.saturation(bmp[0], value);
                    imgBitmap = ImageHelper.adjustHue(imgBitmap, (int)hueValue);
                    imgBitmap = ImageHelper.blur(AdjustActivity.this,
                            imgBitmap, blurValue * 0.1f);
                    break;
                case AdjustToolbar.BLUR:
                    Log.e("AdjustToolbar= ", "BLUR");
                    Log.e("wishView.getWidth= ", Integer.toString(wishView.getWidth()));

                    blurValue = value;
                    imgBitmap = ImageHelper.saturation(bmp[0], saturationValue);
                    imgBitmap = ImageHelper.adjustHue(imgBitmap, (int)hueValue);
                    imgBitmap = ImageHelper.blur(AdjustActivity.this,
                            imgBitmap, blurValue * 0.1f);
                    break;
            }

            // Every branch ends here, so the view shows the latest recompute.
            photo.setImageBitmap(imgBitmap);
        });
    }
}
