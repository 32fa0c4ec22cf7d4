package com.landalin.darkwallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalin.darkwallpapers.data.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric is this app's host here, so this does the host's part. It resolves the
 * manifest's launcher intent, starts that activity, follows the activity it starts, lets the main looper run and
 * prints which screen shows and what its grid holds. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Follows each screen into the one it starts, while that is one of this app's own.
        while (intent != null && intent.getComponent() != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("started " + screen.getClass().getSimpleName());
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title \"" + screen.getTitle() + "\"");

        RecyclerView grid = screen.findViewById(R.id.rv1);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The grid's cells show pictures and counts only; the post names come from the adapter's rows.
        Field rows = adapter.getClass().getDeclaredField("postsList");
        rows.setAccessible(true);
        List<Post> posts = (List<Post>) rows.get(adapter);
        System.out.println("Grid: " + adapter.getItemCount() + " posts");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(cell, i);
            TextView likes = cell.itemView.findViewById(R.id.likesCountView);
            System.out.println("  " + posts.get(i).name + "  likes " + likes.getText());
        }
    }
}
