/*
 * Tests FFActivity's grid of liked posts, driven by liked flags in shared preferences and post
 * data in the Firebase database. It covers the cells and the viewer they open, and a live unlike
 * that empties the grid and shows the no-favorites dialog. It also covers the rating prompt on up
 * and back and the three-button dialog from secondStartDialog. dialog() returns the latest dialog
 * and fails unless it is showing, so each call also checks that the expected dialog is up.
 */
package com.landalin.darkwallpapers.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.FirebaseDatabase;
import com.landalin.darkwallpapers.AppTest;
import com.landalin.darkwallpapers.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class FFActivityTest extends AppTest {

    private static FFActivity favorites() {
        return start(FFActivity.class, new Intent());
    }

    private static MaterialDialog dialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void gridShowsLikedPostsAsStorageImagesAndATapOpensTheViewerInFavoritesMode() {
        // Liked flags are keyed by image file name; liking wall2 and wall3 gives two cells.
        prefs().edit().putBoolean("wall2.png", true).putBoolean("wall3.png", true).commit();
        FFActivity screen = favorites();

        View first = row(screen.getWindow().getDecorView(), R.id.rv1, 0);
        ImageView photo = row(screen.getWindow().getDecorView(), R.id.rv1, 1).findViewById(R.id.photo);
        idle();
        // The first cell is wall2.png's post, whose count starts at 0 and whose heart is the red
        // one because it is liked.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv1)).getAdapter().getItemCount());
        assertEquals("0", ((TextView) first.findViewById(R.id.likesCountView)).getText().toString());
        assertEquals(R.drawable.ic_red_heart, drawableOf(first.findViewById(R.id.likeView)));
        assertNotNull(photo.getDrawable());

        photo.performClick();
        openedViewer(screen, 1, 1);
    }

    @Test
    public void unlikingTheLastPostEmptiesTheGridAndTheDestroyedScreenStopsListening() {
        prefs().edit().putBoolean("wall2.png", true).commit();
        ActivityController<FFActivity> screen = Robolectric.buildActivity(FFActivity.class, new Intent()).setup();
        View grid = screen.get().getWindow().getDecorView();
        boolean[] told = {false};
        // The observer records whether the adapter reports a full data change, which the database
        // write below must cause.
        laidOut(grid, R.id.rv1).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // The preference is cleared first and post2's likes are written after it. The reload
        // caused by that write therefore finds no liked post and leaves the grid empty.
        prefs().edit().putBoolean("wall2.png", false).commit();
        FirebaseDatabase.getInstance().getReference().child("posts/post2/likes").setValue(1);
        idle();
        assertTrue(told[0]);
        assertEquals(0, laidOut(grid, R.id.rv1).getChildCount());
        assertEquals(app().getString(R.string.no_favorites_title), dialog().getTitleView().getText().toString());
        assertStopsListeningAtDestroy(screen, () -> ShadowDialog.getLatestDialog());
    }

    @Test
    public void noLikedPostShowsTheNoFavoritesDialog() {
        FFActivity screen = favorites();
        assertEquals(app().getString(R.string.no_favorites_title), dialog().getTitleView().getText().toString());
        // Having no liked post shows the dialog here but keeps the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void upAndBackAskForARatingWhileUnratedElseFinish() {
        FFActivity screen = favorites();
        MaterialDialog info = dialog();
        // While no "rated" preference is set, up returns true and opens a new rating dialog
        // instead of finishing, and back then opens yet another.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        MaterialDialog rate = dialog();
        assertNotSame(info, rate);
        assertEquals(app().getString(R.string.rate_title), rate.getTitleView().getText().toString());
        screen.onBackPressed();
        assertNotSame(rate, dialog());
        assertFalse(screen.isFinishing());

        // Once "rated" is true, back finishes. A fresh controller is used to check up, because the
        // first screen is already finishing.
        prefs().edit().putBoolean("rated", true).commit();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        ActivityController<FFActivity> rated = Robolectric.buildActivity(FFActivity.class, new Intent()).setup();
        rated.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(rated.get().isFinishing());
        // destroy() ends the extra controller's activity, which setup alone leaves resumed.
        rated.destroy();
    }

    @Test
    public void secondStartDialogHelpAndLaterCloseAndTheThirdButtonStoresIamGreedy() {
        FFActivity screen = favorites();
        // One pass for each DialogAction, in the order POSITIVE, NEUTRAL, NEGATIVE. Every button
        // closes the dialog, and only the negative one sets iam_greedy, so the flag is still false
        // in the first two passes.
        for (DialogAction action : DialogAction.values()) {
            screen.secondStartDialog(screen, "title", "message");
            MaterialDialog dialog = dialog();
            dialog.getActionButton(action).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(action == DialogAction.NEGATIVE, prefs().getBoolean("iam_greedy", false));
        }
    }
}
