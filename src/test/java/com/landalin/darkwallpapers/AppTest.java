package com.landalin.darkwallpapers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.landalin.darkwallpapers.ui.FirebaseShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each starts on the sample data (stubs/data, set by the pom) with a fresh database, and with
 * storage access granted unless the test denies it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshDatabaseFileProviderAndStorageAccess() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopGlide() {
        Glide.tearDown();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("com.landalin.darkwallpapers", Context.MODE_PRIVATE);
    }

    /** Runs the main looper for two seconds of its clock, giving Glide's background loads time to land. */
    protected static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The viewer (FirebaseShareActivity) that from started last, at photo_index index in mode activity. */
    protected static Intent openedViewer(Activity from, int index, int mode) {
        Intent viewer = next(from);
        assertEquals(FirebaseShareActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(index, viewer.getIntExtra("photo_index", -1));
        assertEquals(mode, viewer.getIntExtra("activity", -1));
        return viewer;
    }

    /** The list (a RecyclerView) under root, laid out on a large screen. */
    protected static RecyclerView laidOut(View root, int list) {
        RecyclerView rv = root.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The item view at position of the list under root, laid out on a large screen. */
    protected static View row(View root, int list, int position) {
        return laidOut(root, list).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Once the screen is destroyed, a change under "posts" leaves what shown gives as it was. */
    protected static void assertStopsListeningAtDestroy(ActivityController<?> screen, Supplier<Object> shown) {
        idle();
        Object before = shown.get();
        screen.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference().child("posts/post2/likes").setValue(5);
        idle();
        assertSame(before, shown.get());
    }

    /** The number at path in the database, read as the app reads it. */
    protected static Long dbLong(String path) {
        Long[] value = new Long[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Long.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
