/*
 * Feeds a ViewPager with one page per Post, each page loading the image stored in Firebase Storage
 * at category/name through Glide. The constructor initialises Firebase and keeps the storage root
 * that instantiateItem resolves paths against. Sharing and the wallpaper request both go through
 * saveViewToFile, which writes the view's rendered bitmap to a single PNG file, then wrap that
 * file in a FileProvider content URI that the receiving app is granted read access to.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.FirebaseApp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Post;
import com.landalin.darkwallpapers.utils.GlideApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FirebasePhotoAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;

    StorageReference mStorageReference;

    StorageReference pathReference;
    /**
     * Overwritten by every instantiateItem call, so it holds the most recently built page, which
     * ViewPager may have created off screen, not necessarily the visible one.
     */
    ImageView photo;

    /**
     * The constructor replaces this with the caller's own list, so later changes to that list must
     * be followed by notifyDataSetChanged.
     */
    ArrayList<Post> postList = new ArrayList<>();

    FirebaseStorage storage;
    Activity activity;

    public FirebasePhotoAdapter(Activity activity, ArrayList<Post> postList) {
        this.activity = activity;
        context = activity.getApplicationContext();
        this.postList = postList;
        initFirebase(activity);
    }

    /**
     * FirebaseApp.initializeApp has to run before FirebaseStorage.getInstance, which needs a
     * default app; the root reference kept here is the base of every page path.
     */
    private void initFirebase(Activity activity) {
        FirebaseApp.initializeApp(activity);

        storage = FirebaseStorage.getInstance();
        mStorageReference = storage.getReference();
    }

    /**
     * Writes the view's current drawing cache as PNG to img.png at the external storage root.
     * Every call overwrites the same file. Returns null when the view has no drawing yet (not laid
     * out) or the file cannot be opened or written.
     */
    private File saveViewToFile(ImageView view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();

        if (bitmap == null) {
            Log.e("bitmap is ", "NULL");
            return null;
        }

        File imagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "img.png");
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(imagePath);
            Log.e("imagePath=", imagePath.getAbsolutePath());
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        }

        view.setDrawingCacheEnabled(false);
        return imagePath;
    }

    /**
     * Shares the image shown in the view through a chooser titled "Share to"; nothing when it
     * can't be written to a file.
     */
    public void sharePhoto(Activity activity, ImageView view) {
        if (view == null) {
            Log.e("PHOTO is ", "NULL");
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        // When the file can't be written, the method returns before any chooser opens, and the
        // caller gets no signal.
        File imageFileToShare = saveViewToFile(view);
        if (imageFileToShare == null) return;

        // The authority must equal the one the FileProvider is registered under, and the file must
        // lie in a path that provider exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this.activity, "com.landalin.darkwallpapers.provider", imageFileToShare);

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(share, "Share to"));
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the root returned by instantiateItem, so the cast needs the root of
        // gallery_item_layout to be a RelativeLayout; destroyItem makes the same cast.
        return view == ((RelativeLayout) object);
    }

    /**
     * Hands the saved PNG to whichever app the user picks for ACTION_ATTACH_DATA. It returns
     * silently when the file can't be written, and shows a toast only when no activity handles the
     * intent.
     */
    private void setAsWallpaper(Activity activity, ImageView view) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_ATTACH_DATA);

            File tempFile = saveViewToFile(view);
            if (tempFile == null) return;

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            Uri wallpaperUri = FileProvider.getUriForFile(activity, "com.landalin.darkwallpapers.provider", tempFile);

            intent.setDataAndType(wallpaperUri, getMimeType(tempFile.getAbsolutePath()));
            this.activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Exception generated", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For a path ending in img.png the extension is "png", which MimeTypeMap maps to "image/png";
     * the result is null when no type is known.
     */
    private static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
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

        String name = postList.get(position).name;
        String category = postList.get(position).category;

        // For example, category "space" and name "moon.jpg" give the reference space/moon.jpg
        // under the bucket root.
        pathReference = mStorageReference.child(category + "/" + name);

        Log.e("pathReference", pathReference.toString());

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
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged destroys and rebuilds
        // all live pages instead of keeping stale ones.
        return POSITION_NONE;
    }
}
