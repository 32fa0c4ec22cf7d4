/*
 * Pages through wallpapers in a ViewPager, one page per post, with each image loaded by Glide from
 * the my_images assets. The set and share buttons copy the asset to a fixed file on external
 * storage, then pass it to other apps through a FileProvider content URI. The public onLikeClicked
 * reads posts/<id>/likes once and writes it back one higher or lower. It then mirrors the new
 * state into postsList, the count view, the heart icon and a per-image preference. Its
 * notifyDataSetChanged, together with getItemPosition returning POSITION_NONE, makes the pager
 * rebuild every page.
 */
package com.landalin.darkwallpapers.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.landalin.darkwallpapers.R;
import com.landalin.darkwallpapers.data.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotosAdapter extends PagerAdapter {
    ImageView photo;
    /**
     * Assigned in instantiateItem as each page is built; onLikeClicked and displayNumberOfLikes
     * change the likeButton assigned last.
     */
    ImageButton setButton, shareButton, likeButton;
    int photoIndex;
    Activity activity;
    LayoutInflater inflater;
    Context context;
    private DatabaseReference mDatabaseReference;
    TextView likeCountView;


    private FirebaseDatabase mFirebaseDatabase;
    /**
     * One entry per page; the page count and each page's image name come from it.
     */
    private List<Post> postsList =new ArrayList<>();

    /**
     * Initializes the default Firebase app from the activity, then keeps the database root
     * reference for createPost and updatePost.
     */
    private void initFirebase(Activity activity) {
        FirebaseApp.initializeApp(activity);
        // Initialize Database
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
    }
    /**
     * Runs a Firebase transaction on the whole post node. doTransaction can run more than once,
     * and with null data when the client holds no cached value. That is why null is returned as
     * success unchanged, letting Firebase retry with the server's value.
     */
    private void onLikeClicked(DatabaseReference postRef) {
        Log.e("p.uid= ","onLikeClicked");
        postRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Post p = mutableData.getValue(Post.class);
                if (p == null) {
                    Log.e("p.uid= ","null");
                    return Transaction.success(mutableData);
                }
                    Log.e("p.uid= ",p.id);


                if (postsList.contains(p)) {
                    // Already in the list: take the like back and remove the post
                    p.likes--;

                    postsList.remove(p);
                } else {
                    // Not in the list yet: add a like and the post
                    p.likes++;

                    postsList.add(p);

                }

                // Set value and report transaction success
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }
            // Only logs the outcome. databaseError is null on success, and committed tells whether
            // the write went through.
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
                Log.d("TAG", "postTransaction:onComplete:" + databaseError);
            }
        });





    }
    /**
     * Toggles one like for the post at index, where isLiked is the state before the tap. True
     * takes a like away and shows the white heart; false adds one and shows the pink heart. Worked
     * example: stored likes 5 and isLiked false give 6. That 6 is written to posts/<id>/likes,
     * stored on postsList, and shown in likeCount, and the image's preference becomes true.
     */
    public void onLikeClicked(final TextView likeCount, final int index, final boolean isLiked) {


        // Points straight at the post's likes child, so only the counter is read and rewritten,
        // not the whole post.
        final DatabaseReference likesRef = FirebaseDatabase.getInstance()
                .getReference().child("posts")
                .child(postsList.get(index).id)
                .child("likes");


        // Reads the current value once. The callback runs on the main thread, so it can change
        // views directly.
        likesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                long likes = 0;
                // A missing likes node counts as zero.
                if (dataSnapshot.exists()) {
                    likes = dataSnapshot.getValue(Long.class);
                }
                if (isLiked) {
                    likeButton.setImageResource(R.drawable.ic_heart_white_64);

                    likes--;

                    likesRef.setValue(likes);



                } else {
                    likeButton.setImageResource(R.drawable.ic_heart_pink_64);
                    likes++;

                    likesRef.setValue(likes);

                }
                Log.d("isLiked= ",Boolean.toString(isLiked));
                postsList.get(index).likes=(int)likes;
                likeCount.setText(Long.toString(likes));
                likeCount.invalidate();
                // The favorite flag lives in the "com.landalin.darkwallpapers" preferences, keyed
                // by image name and holding the new state. commit() writes synchronously.
                SharedPreferences.Editor e=activity.getSharedPreferences("com.landalin.darkwallpapers", Context.MODE_PRIVATE).edit();
                e.putBoolean(postsList.get(index).name,!isLiked).commit();
                // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
                // rebuild its pages so they show the new state.
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Keeps listening on posts/<postId>. On each change, the heart is selected when that post node
     * has a child named after currentUserId.
     */
    public void displayNumberOfLikes(String postId, final String currentUserId) {

        FirebaseDatabase.getInstance().getReference()
                .child("posts")
                .child(postId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {

                            long likes = 0;
                            if (dataSnapshot.hasChild("likes")) {
                                likes = dataSnapshot.child("likes")
                                        .getValue(Long.class);
                            }


                           likeButton.setSelected(dataSnapshot.hasChild(currentUserId));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }
    public  String getPostId(int idx){
        return null;
    }
    private void likePost(boolean isLiked) {

    }
    /**
     * Stores a new post with category "DOGS" under posts/<random UUID>, writing the whole object
     * in one setValue.
     */
    private void createPost(int index, String img, int likes, boolean i_liked) {
        Post post = new Post();
        post.id = UUID.randomUUID().toString();
        post.position = index;
        post.name = img;
        post.category="DOGS";
        post.likes=likes;
        post.i_Liked=i_liked;
        mDatabaseReference.child("posts").child(post.id).setValue(post);
    }

    /**
     * Writes each field to its own child of posts/<id> instead of replacing the node, so children
     * not listed keep their values. Each call is a separate write.
     */
    private void updatePost(Post post) {
        mDatabaseReference.child("posts")
                .child(post.id)
                .child("name")
                .setValue(post.name);
        mDatabaseReference.child("posts")
                .child(post.id)
                .child("position")
                .setValue(post.position);
        mDatabaseReference.child("posts")
                .child(post.id)
                .child("category")
                .setValue(post.category);
        mDatabaseReference.child("posts")
                .child(post.id)
                .child("category")
                .setValue(post.category);
        mDatabaseReference.child("posts")
                .child(post.id)
                .child("likes")
                .setValue(post.likes);
        mDatabaseReference.child("posts")
                .child(post.id)
                .child("i_Liked")
                .setValue(post.i_Liked);

    }
    /**
     * Builds bare posts with only the name set, one per image name, in array order.
     */
    public PhotosAdapter(Activity activity, String[] images) {
        this.activity=activity;
        context=activity.getApplicationContext();
        // One page per image name under my_images.
        for (String image : images) {
            Post post = new Post();
            post.name = image;
            postsList.add(post);
        }
        initFirebase(activity);


    }
    /**
     * Uses the caller's list object itself, so like counts changed here are visible to whoever
     * passed it.
     */
    public PhotosAdapter(Activity activity, List<Post> postsList) {
        this.activity=activity;
        context=activity.getApplicationContext();
        this.postsList=postsList;

        initFirebase(activity);
    }
    @Override
    public int getCount() {
        return postsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page's root view as its key, so an identity comparison is
        // enough. The cast requires the layout root to be a RelativeLayout.
        return view == ((RelativeLayout) o);

    }

    /**
     * Copies the asset my_images/filename to the root of external storage as resultPath,
     * overwriting any existing file. It returns null if the copy fails.
     */
    private String copyFileAssets(String filename, String resultPath) {
        AssetManager assetManager = activity.getAssets();

        InputStream in = null;
        String destinationFile = null;
        try {
            in = assetManager.open("my_images" + File.separator + filename);
            // Example: filename "a.jpg" with resultPath "dog.jpg" reads assets/my_images/a.jpg and
            // writes dog.jpg at the top of external storage.
            destinationFile = Environment.getExternalStorageDirectory() + File.separator + resultPath;

            OutputStream myOutput = new FileOutputStream(destinationFile);
            copyFile(in, myOutput);
            in.close();
            // write the output file (You have now copied the file)
            myOutput.flush();
            myOutput.close();
        } catch (IOException e) {
            // Any IOException from opening, copying or closing ends up here and turns the result
            // into null.
            Log.e("tag", "Failed to copy asset file: " + resultPath, e);
            destinationFile = null;
        }
        return destinationFile;
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Only the bytes actually read are
        // written, so a short last chunk is not padded. Neither stream is closed here; the caller
        // does that.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Sends the file as a content URI from the FileProvider whose authority must match the
     * provider the app declares. The read-grant flag lets the receiving app open it.
     */
    public void sharePhoto(Activity activity, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(this.activity,
                "com.landalin.darkwallpapers.provider", file);

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(share, "Share to"));
    }

    /**
     * ACTION_ATTACH_DATA lets the user pick which app uses the image, such as a wallpaper setter.
     * The MIME type comes from the file extension. When no app accepts the intent, a short toast
     * appears instead.
     */
    private void setAsWallpaper(Activity activity, String path) {

        try {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_ATTACH_DATA);

            File file = new File(path);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_DOCUMENT opens the receiving activity as its own entry in the recent-tasks list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.setDataAndType(FileProvider.getUriForFile(activity,
                    "com.landalin.darkwallpapers.provider", file), getMimeType(path));
            this.activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(activity, "Exception generated",
                    Toast.LENGTH_SHORT).show();

        }

    }
    /**
     * Example: a path ending in dog.jpg gives extension "jpg" and type "image/jpeg"; an extension
     * with no known type gives null.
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
    public Object instantiateItem(ViewGroup container,final int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.gallery_item_layout, container,
                false);
        // Read once per page and captured by both button lambdas, so each button acts on its own
        // page's image.
        final String img = postsList.get(position).name;
        photo = viewLayout.findViewById(R.id.photoView);

        Uri uriTarget = Uri.parse("file:///android_asset/my_images/" +img);

        Glide.with(activity)
                .load(uriTarget)
                .centerCrop()
                .into(photo);
        setButton = viewLayout.findViewById(R.id.setButton);
        setButton.setOnClickListener((View view) -> {
            // Set and share both copy to the same file name, so each tap overwrites the file made
            // by the previous tap.
            String newStringName = "dog.jpg";
            String path = copyFileAssets(img, newStringName);
            // A failed copy stops here without any message.
            if (path == null) return;
            setAsWallpaper(activity,path);
        });

        likeButton = viewLayout.findViewById(R.id.likeButton);

        shareButton = viewLayout.findViewById(R.id.shareButton);
        shareButton.setOnClickListener((View view) -> {
            String newStringName = "dog.jpg";
            String path = copyFileAssets(img, newStringName);
            if (path == null) return;
            sharePhoto(activity,path);
        });

        // The pager needs the view added to the container, and returning it makes the view itself
        // the page key checked by isViewFromObject.
        container.addView(viewLayout);
        return viewLayout;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast mirrors isViewFromObject: the page key is the RelativeLayout root added in
        // instantiateItem.
        container.removeView((RelativeLayout) object);

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale on notifyDataSetChanged, so the pager rebuilds
        // all pages instead of keeping the old views.
        return POSITION_NONE;
    }






}
