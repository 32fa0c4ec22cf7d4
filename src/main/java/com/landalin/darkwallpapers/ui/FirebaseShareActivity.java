/*
 * Shows wallpaper posts one per page in a swipeable pager, reading post records from the "posts"
 * node of the Firebase Realtime Database and image files from Firebase Storage folders named after
 * each post's category. onCreate reads the intent extras (start page, category, mode), wires the
 * buttons and starts two async loads: getDataFromDB, which fills postsList and refreshes the
 * pager, and, in main mode, fetchCategories, which lists the storage folder and sets the adapter.
 * The pager listener keeps currentPage in step with the visible page, and every button handler
 * reads it at click time. Liking flips a per-name flag in prefs and writes a new count to the
 * database. Sharing and setting a wallpaper both load the current post's image with Glide, write
 * it to img.png in the app's downloads folder and pass a FileProvider URI to another app.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Constants;
import com.landalin.darkwallpapers.data.Post;
import com.landalin.darkwallpapers.utils.Dialogs;
import com.landalin.darkwallpapers.utils.GlideApp;
import com.landalin.darkwallpapers.utils.MPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One instance serves two modes chosen by the "activity" extra: main mode shows every post of one
 * category with like controls, while favorites mode shows only posts whose names are flagged true
 * in prefs and hides the like controls.
 */
public class FirebaseShareActivity extends BaseActivity implements View.OnClickListener {

    public String REWARDED_SKU;

    ViewPager viewPager;


    ImageButton adjustButton;
    ImageButton backButton;
    ImageButton shareButton;
    ImageButton setButton;

    int width;
    int height;
    int screenWidth;
    ImageButton likeButton;
    TextView likeCountView;

    /**
     * Request codes that setBitmap receives as its destination: SHARE_IMG sends the image to a
     * share chooser, and any other value sets it as the wallpaper.
     */
    final int SHARE_IMG = 100;
    final int SET_WALL = 101;

    AdRequest adRequest;
    String imgName;
    public boolean isWatermark = true;
    /**
     * Mode flag, overwritten from the intent extras in onCreate before any load starts.
     */
    int activity = Constants.MAIN_ACTIVITY;
    /**
     * Pager position read by every button handler and by the database callback; onPageSelected
     * updates it.
     */
    int currentPage = 0;
    /**
     * Storage file names, in the order they are appended. Pages are read by position from
     * postsList, whose order this need not share.
     */
    final ArrayList[] categoryList = {new ArrayList()};
    String photoPath;
    /**
     * Becomes true after the first onDataChange, so a second call to getDataFromDB registers no
     * second listener.
     */
    boolean databaseLoaded = false;
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    private ValueEventListener postsListener;

    private View.OnClickListener waterMarkClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Lists every file in the storage folder categoryName and appends the names to
     * categoryList[0], then builds the adapter over postsList and jumps to imgIndex. This listing
     * and the database listener both finish asynchronously in either order, which is why
     * getDataFromDB notifies an adapter that may already exist.
     */
    private void fetchCategories(String categoryName, int imgIndex) {
        Log.e("categoryName", categoryName);
        mStorageReference.child(categoryName).listAll().addOnSuccessListener(new OnSuccessListener<ListResult>() {
            @Override
            public void onSuccess(ListResult listResult) {
                for (StorageReference item : listResult.getItems()) {
                    categoryList[0].add(item.getName());
                    Log.e("itemFetchName= ", item.getName());
                }

                // In favorites mode getDataFromDB builds the adapter itself.
                if (activity == Constants.FAVORITES_ACTIVITY) return;

                // The adapter is built over postsList, the same list getDataFromDB clears and
                // refills.
                FirebasePhotoAdapter imageAdapter = new FirebasePhotoAdapter(FirebaseShareActivity.this, postsList);
                viewPager.setAdapter(imageAdapter);
                viewPager.setCurrentItem(imgIndex);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Uh-oh, an error occurred!
                        Log.e("FETCHERROR= ", e.getLocalizedMessage());
                    }
                });


    }

    /**
     * Checks that a favorite's file exists in its category folder and appends post.name to
     * categoryList[0] once for each match. The success callback does nothing else.
     */
    private void loadFavoritesImages(Post post, int imgIndex) {
        Log.e("categoryName", post.category);


        mStorageReference.child(post.category).listAll().addOnSuccessListener(new OnSuccessListener<ListResult>() {
            @Override
            public void onSuccess(ListResult listResult) {
                for (StorageReference item : listResult.getItems()) {
                    // The case-insensitive match means a file whose name differs from the post's
                    // only in letter case still counts, and the post's spelling is the one stored.
                    if (item.getName().equalsIgnoreCase(post.name)) {
                        categoryList[0].add(post.name);
                        Log.e("itemNameLoaded= ", item.getName());
                    }
                }

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Uh-oh, an error occurred!
                        Log.e("FETCHERROR= ", e.getLocalizedMessage());
                    }
                });


    }

    /**
     * Loads posts at most once per activity. The listener stays registered until onDestroy, so
     * onDataChange can fire again on later database changes.
     */
    private void getDataFromDB(final String categoryName) {
        if (databaseLoaded) return;
        postsListener = mDatabaseReference.child("posts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each later onDataChange replace the list rather than append
                // to it.
                if (postsList.size() > 0) postsList.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    Post mpost = snapshot.getValue(Post.class);
                    // filling list of segregated posts
                    if (activity == Constants.MAIN_ACTIVITY &&
                            !mpost.category.equalsIgnoreCase(categoryName)) continue;

                    // Each post that passes the category filter gets its database key as id, which
                    // onLikeClicked uses to reach its likes child, while the liked flag in prefs
                    // is keyed by name.
                    String name = mpost.name;
                    boolean liked = prefs.getBoolean(name, false);
                    mpost.id = snapshot.getKey();


                    // Favorites mode keeps only liked names across all categories; for example, 10
                    // posts with 3 liked names leave postsList with 3 entries.
                    if (activity == Constants.FAVORITES_ACTIVITY) {
                        if (liked) postsList.add(mpost);
                    } else {
                        postsList.add(mpost);
                    }


                }
                Log.e("post.size()", Integer.toString(postsList.size()));

                databaseLoaded = true;

                if (activity == Constants.MAIN_ACTIVITY) {
                    // The storage listing may have set the adapter over the list before it was
                    // filled, or the posts changed since.
                    if (viewPager.getAdapter() != null) {
                        viewPager.getAdapter().notifyDataSetChanged();
                        viewPager.setCurrentItem(currentPage);
                    }
                    // Reads the post at currentPage, which is the start index from the extras or
                    // the last selected page, and sets its like count and a heart icon matching
                    // its prefs flag.
                    likeCountView.setText(Integer.toString(postsList.get(currentPage).likes));
                    String name = postsList.get(currentPage).name;
                    boolean liked = prefs.getBoolean(name, false);
                    if (liked)
                        likeButton.setImageResource(R.drawable.ic_heart_pink_64);
                    else
                        likeButton.setImageResource(R.drawable.ic_heart_white_64);
                } else {
                    // Starts one storage listing per favorite, then builds the adapter straight
                    // away without waiting for those listings to finish.
                    for (int j = 0; j < postsList.size(); j++) {
                        loadFavoritesImages(postsList.get(j), currentPage);
                    }
                    FirebasePhotoAdapter imageAdapter = new FirebasePhotoAdapter(FirebaseShareActivity.this, postsList);
                    viewPager.setAdapter(imageAdapter);
                    viewPager.setCurrentItem(currentPage);
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // DEFINE VIEW SIZES
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        int screenHeight = size.y;

        // The page size keeps the screen's aspect ratio at half its width; for example, a 1000 x
        // 2000 screen gives a ratio of 2.0, a width of 500 and a height of 1000.
        float whRatio = screenHeight / (float) screenWidth;
        width = screenWidth / 2;
        height = (int) (width * whRatio);


        // FETCHING DATA
        Bundle extras = getIntent().getExtras();
        // With no extras, the defaults are the first page, the first category and the main mode.
        currentPage = extras.getInt("photo_index", 0);
        String categoryName = extras.getString("category_name", Constants.categories[0]);
        Log.e("currentPage= ", Integer.toString(currentPage));
        Log.e("categoryName= ", categoryName);

        // Selects main or favorites mode, which decides the filtering in getDataFromDB and whether
        // fetchCategories runs.
        activity = extras.getInt("activity", Constants.MAIN_ACTIVITY);


        // CONTENT VIEW SETUP
        setContentView(R.layout.photogallery_layout);

        setButton = findViewById(R.id.setButton);
        // The lambda reads currentPage when clicked, so it acts on whichever page is showing then,
        // not on the start page.
        setButton.setOnClickListener(v -> setBitmap(currentPage, SET_WALL, categoryName));

        adjustButton = findViewById(R.id.adjustButton);
        adjustButton.setOnClickListener(v -> {
            // Ignores clicks until the post for this page has arrived.
            if (currentPage >= postsList.size()) return;
            Intent intent = new Intent(FirebaseShareActivity.this, AdjustActivity.class);
            // AdjustActivity receives the shown post's own name and category, which in favorites
            // mode can differ from categoryName.
            intent.putExtra("current_photo_name", postsList.get(currentPage).name);
            intent.putExtra("category_name", postsList.get(currentPage).category);
            startActivity(intent);
        });

        likeCountView = findViewById(R.id.likeCountView);

        likeButton = findViewById(R.id.likeButton);
        likeButton.setOnClickListener(v -> onLikeClicked(likeCountView, currentPage));

        // Likes are only toggled from main mode, so favorites mode hides the count and button.
        if (activity == Constants.FAVORITES_ACTIVITY) {
            likeCountView.setVisibility(View.INVISIBLE);
            likeButton.setVisibility(View.INVISIBLE);
        }

        shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(v -> setBitmap(currentPage, SHARE_IMG, categoryName));


        backButton = findViewById(R.id.backButton);
        // The interstitial is requested before finish so the ad call happens while the activity is
        // still alive.
        backButton.setOnClickListener(v -> {
            showInterstitial();
            FirebaseShareActivity.this.finish();
        });

        // -------------------------------------------------------------------------------
        // ADS INITIALIZATION
        // -------------------------------------------------------------------------------

        advert.initAdmobBanner();
        advert.initAdmobInterstital();



        //-------------------------------------------------------------------------
        viewPager = findViewById(R.id.pager);
        // The pager's page-change listener is the only place currentPage follows a swipe.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                                          {
                                              @Override
                                              public void onPageSelected(int position)
                                              {
                                                  currentPage = position;


                                                  // If postsList is not filled yet, imgName keeps its
                                                  // previous value, and the like icon below reflects
                                                  // that name.
                                                  if (position < postsList.size()) {
                                                      imgName = postsList.get(position).name;
                                                      Log.d("imgName from category", imgName);
                                                  }


                                                  if (postsList != null) {
                                                      boolean liked = prefs.getBoolean(imgName, false);
                                                      if (liked)
                                                          likeButton.setImageResource(R.drawable.ic_heart_pink_64);
                                                      else
                                                          likeButton.setImageResource(R.drawable.ic_heart_white_64);
                                                  }
                                                  currentPage = position;


                                                  // Shows the stored like count only once posts exist,
                                                  // since before the first database callback the list
                                                  // is empty.
                                                  if (postsList.size() > 0 && postsList.get(currentPage) != null) {

                                                      likeCountView.setText(Integer.toString(postsList.get(currentPage).likes));

                                                      Log.d("imgName from postList", postsList.get(position).name);
                                                  }


                                              }


                                              public void onPageScrolled(int arg0, float arg1, int arg2)
                                              {


                                              }

                                              public void onPageScrollStateChanged(int arg0)
                                              {


                                              }

                                          }
        );


        try {
            getAssets().list("my_images");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The database load is registered before the storage listing, but both results arrive
        // later through callbacks, so the order in which they finish is not fixed.
        getDataFromDB(categoryName);
        if (activity == Constants.MAIN_ACTIVITY)
            fetchCategories(categoryName, currentPage);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request with the first result granted shares. Any other result shows
        // the message and closes the activity.
        if (requestCode == MPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            shareImage();
        else {
            Toast.makeText(FirebaseShareActivity.this, "\u041a \u0441\u043e\u0436\u0430\u043b\u0435\u043d\u0438\u044e \u0434\u0430\u043d\u043d\u0430\u044f \u0444\u0443\u043d\u043a\u0446\u0438\u044f \u043d\u0435 \u0434\u043e\u0441\u0442\u043f\u043d\u0430 \u0431\u0435\u0437 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u0445\u0440\u0430\u043d\u0438\u043b\u0438\u0449\u0443.", Toast.LENGTH_LONG).show();
            // Closes the activity after the message whenever the share could not go ahead.
            finish();
        }
    }

    private void shareImage() {
        // Nothing sets photoPath yet, so there is no file to offer.
        if (photoPath == null) return;
        FirebaseShareActivity.this.postImageTo(FirebaseShareActivity.this, photoPath);
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial before the default back handling finishes the activity.
        showInterstitial();
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        // Unregisters the posts listener so that no later database change runs onDataChange
        // against this destroyed activity's views.
        mDatabaseReference.child("posts").removeEventListener(postsListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Draws onto the bitmap passed in, so it must be mutable, and returns that same object. The
     * gradient runs vertically from top to bottom (startX equals endX), so the fade is toward the
     * bottom edge.
     */
    public static Bitmap fadeBitmapRight(Bitmap bmp, float fadeScreen) {

        // create new canvas
        Canvas c = new Canvas(bmp);

        // create linear gradient from the top of canvas to the bottom
        float startX = 0;
        float endX = 0;

        float startY = 0;
        float endY = bmp.getHeight();

        int[] gradientColors = new int[4];

        gradientColors[0] = 0x00FFFFFF;
        gradientColors[1] = 0xFFFFFFFF;
        gradientColors[2] = 0xFF000000;

        gradientColors[3] = 0x00000000;

        // fadeScreen sets the faded share in tenths of the height: 2 gives startStop 0.8, so the
        // top 80% stays opaque and the bottom 20% fades to transparent; 10 gives 0, fading over
        // the full height.
        float startStop = 1.0f - (fadeScreen / 10);
        float endStop = 1.0f;
        float[] gradientPositions = {0, 0, startStop, endStop};


        LinearGradient gradient = new LinearGradient(
                startX, startY, endX, endY, gradientColors,
                gradientPositions, Shader.TileMode.CLAMP);

        Paint p = new Paint();
        p.setShader(gradient);

        // draw a rect and apply the gradient
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), p);

        return bmp;
    }


    /**
     * Two-pass decode: the first pass reads only the dimensions, and the second decodes at the
     * sample size chosen from them, so the full-size image is never allocated.
     */
    private Bitmap decodeResource(Resources resources, int id, int width, int height) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, id, options);
    }

    /**
     * Returns the largest power of two that still leaves both halved dimensions at least the
     * requested size. For example, 4000 wide and 3000 high against 540 x 960: halves are 2000 and
     * 1500, at 1 both pass, at 2 1500/2 = 750 < 960 stops, giving 2 and a 2000 x 1500 decode.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.i("width= ", Integer.toString(width));
        int inSampleSize = 1;

        // An image already no larger than the request in both dimensions keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Scales to a size x size square without filtering, so a non-square resource is stretched.
     */
    private Bitmap getBmp(Resources res, int drawable_id, int size) {
        Bitmap bmp = BitmapFactory.decodeResource(res, drawable_id);
        return Bitmap.createScaledBitmap(bmp, size, size, false);
    }


    /**
     * Writes a JPEG at quality 95 to the root of external storage under imgName. On IOException
     * the trace is printed and the same File object is still returned.
     */
    private File saveImage(Bitmap bmp, String imgName) {

        File extStorage = Environment.getExternalStorageDirectory();
        File f = new File(extStorage, imgName);

        try {
            FileOutputStream out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();

        }

        return f;

    }


    /**
     * Like saveImage, but at JPEG quality 100, and it returns null when opening or writing fails.
     */
    public static File saveBitmap(Bitmap bitmap, String fileName) {
        String extr = Environment.getExternalStorageDirectory().toString();
        File f = new File(extr + "/" + fileName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return f;
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
        return null;
    }

    /**
     * imgName is used as a file path; FileProvider.getUriForFile throws IllegalArgumentException
     * when the file lies outside the paths configured for this authority.
     */
    public void postImageTo(Activity activity, String imgName) {


        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setType("image/*");

        File file = new File(imgName);

        Uri photoURI = FileProvider.getUriForFile(FirebaseShareActivity.this, "com.landalin.darkwallpapers.provider", file);

        // The read grant lets the receiving app open the content URI without storage permission.
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, photoURI);

        activity.startActivity(Intent.createChooser(intentShareFile, "Share to"));
    }

    public void removeLogo() {
        isWatermark = false;

    }

    public void setBitmap(int index, int destenation, String categoryName) {
        final Bitmap[] bmp = new Bitmap[1];


        // index is a pager position, so the post shown there gives the folder and the file name
        // (in favorites mode its category need not be categoryName). No post has arrived yet
        // when it is past the list.
        if (index >= postsList.size()) return;
        String itemName = postsList.get(index).name;

        // Storage objects live at "category/name", matching the layout fetchCategories lists.
        StorageReference pathReference = mStorageReference.child(postsList.get(index).category + "/" + itemName);

        Log.e("pathReference", pathReference.toString());

        GlideApp.with(FirebaseShareActivity.this)
                .asBitmap()
                .load(pathReference)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // A copy is kept in bmp[0], while the share and wallpaper paths receive
                        // Glide's own bitmap.
                        bmp[0] = Bitmap.createBitmap(bitmap);
                        Log.e("onResourceReady", "true");

                        // Any destination other than SHARE_IMG sets the wallpaper.
                        if (destenation == SHARE_IMG)
                            sharePhoto(FirebaseShareActivity.this, bitmap);
                        else
                            setAsWallpaper(FirebaseShareActivity.this, bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                        Log.e("onResourceReady", "false");
                    }
                });

    }


    /**
     * Toggles the like on the post at imgIndex. isLiked is read from prefs before the asynchronous
     * database read, and the flag is flipped only inside its callback.
     */
    public void onLikeClicked(TextView likeCount, int imgIndex) {
        if (imgIndex >= postsList.size()) return;
        imgName = postsList.get(imgIndex).name;
        boolean isLiked = prefs.getBoolean(imgName, false);
        // The likes child is addressed by the database key stored in id during getDataFromDB.
        DatabaseReference likesRef = mDatabaseReference.child("posts").child(postsList.get(imgIndex).id).child("likes");
        Log.d("likesRef= ", likesRef.toString());
        Log.d("imgName= ", imgName);


        likesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing likes value counts as 0. For example, 7 likes on an unliked post
                // become 8 with a pink heart and the prefs flag set to true, while a liked post at
                // 7 drops to 6 with a white heart.
                long currLikes = dataSnapshot.exists() ? dataSnapshot.getValue(Long.class) : 0;
                long newLikes = 0;
                if (isLiked) {

                    newLikes = currLikes - 1;
                    FirebaseShareActivity.this.likeButton.setImageResource(R.drawable.ic_heart_white_64);


                } else {

                    newLikes = currLikes + 1;
                    FirebaseShareActivity.this.likeButton.setImageResource(R.drawable.ic_heart_pink_64);

                }

                likesRef.setValue(newLikes);
                // Updates the cached post so that swiping back shows the new count without another
                // database read.
                FirebaseShareActivity.this.postsList.get(imgIndex).likes = (int) newLikes;
                likeCount.setText(Long.toString(newLikes));
                likeCount.invalidate();


                // The flag is keyed by the post name, the same key that getDataFromDB and
                // onPageSelected read.
                prefs.edit().putBoolean(postsList.get(imgIndex).name, !isLiked).apply();

                Log.d("OnLike.name= ", postsList.get(imgIndex).name);



            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Writes the bitmap as PNG to img.png in the app-specific downloads folder, replacing the
     * previous image each time, and returns null when the file cannot be opened or written.
     */
    private File saveViewToFile(Context context, Bitmap screenView) {

        // bitmap is the bitmap screenshot you want to save
        if (screenView == null) Log.e("bitmap is ", "NULL");

        // The path ends in a separator and another is added before img.png; the doubled separator
        // still resolves to the same file.
        String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        File imagePath = new File(path + File.separator + "img.png");
        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            Log.e("imagePath=", imagePath.getAbsolutePath());
            screenView.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return imagePath;
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
        return null;
    }

    /* Share the actual bitmap */
    public void sharePhoto(Activity activity, Bitmap screenView) {


        if (screenView == null) Log.e("PHOTO is ", "NULL");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The bitmap is written to a file first, because other apps can only receive it through a
        // FileProvider URI. Nothing is shared when the file can't be written.
        File file = saveViewToFile(this, screenView);
        if (file == null) return;
        Uri uri = FileProvider.getUriForFile(this, "com.landalin.darkwallpapers.provider", file);

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // The chooser lets the user pick the receiving app each time.
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    /**
     * ACTION_ATTACH_DATA offers the saved image to apps that accept it, such as a wallpaper
     * setter. The MIME type comes from the file name, so img.png is sent as image/png.
     */
    private void setAsWallpaper(Activity activity, Bitmap screenView) {


        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_ATTACH_DATA);

            File file = saveViewToFile(this, screenView);
            if (file == null) return;
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setDataAndType(FileProvider.getUriForFile(activity, "com.landalin.darkwallpapers.provider", file), getMimeType(file.getAbsolutePath()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Exception generated", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Takes the extension from the path and looks it up; for example, ".../img.png" gives "png"
     * and then "image/png". It returns null when there is no extension or no known type for it.
     */
    private static String getMimeType(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
        {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }



    @Override
    public void onClick(View v) {
        // The share branch proceeds only when storage permission is already held; otherwise the
        // dialog asks for it, and the answer comes back through onRequestPermissionsResult.
        if (v.getId() == R.id.shareButton) {
            if (new MPermission(FirebaseShareActivity.this).checkPermissionForExternalStorage())
                shareImage();
            else Dialogs.storagePermissionDialog(FirebaseShareActivity.this);
        } else if (v.getId() == R.id.setButton) {


        }
    }
}
