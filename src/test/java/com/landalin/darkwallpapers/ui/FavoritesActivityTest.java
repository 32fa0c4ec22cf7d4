/*
 * Tests FavoritesActivity's grid of liked posts, with like counts from the database and liked
 * flags from shared preferences. It covers the cells and the viewer opened from them, and dropping
 * listeners on destroy after a pause and resume. It also covers the no-internet dialog while
 * offline, and the rating prompt that back shows until the user rates.
 */
package com.landalin.darkwallpapers.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesActivityTest extends AppTest {

    private static FavoritesActivity favorites() {
        return start(FavoritesActivity.class, new Intent());
    }

    @Test
    public void gridShowsLikedPostsAsAssetImagesAndATapOpensTheViewerInFavoritesMode() {
        // With wall1 and wall3 liked, the second cell is wall3.png's post, whose count reads 7 and
        // whose heart is the red one.
        prefs().edit().putBoolean("wall1.png", true).putBoolean("wall3.png", true).commit();
        FavoritesActivity screen = favorites();

        View second = row(screen.getWindow().getDecorView(), R.id.rv1, 1);
        idle();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv1)).getAdapter().getItemCount());
        assertEquals("7", ((TextView) second.findViewById(R.id.likesCountView)).getText().toString());
        assertEquals(R.drawable.ic_red_heart, drawableOf(second.findViewById(R.id.likeView)));
        ImageView photo = second.findViewById(R.id.photo);
        assertNotNull(photo.getDrawable());

        photo.performClick();
        openedViewer(screen, 1, 1);
    }

    @Test
    public void gridStopsListeningWhenDestroyedAfterResumes() {
        prefs().edit().putBoolean("wall2.png", true).commit();
        ActivityController<FavoritesActivity> screen = Robolectric.buildActivity(FavoritesActivity.class, new Intent()).setup();
        // The extra pause and resume must leave nothing listening once the screen is destroyed.
        screen.pause().resume();
        assertStopsListeningAtDestroy(screen, () -> screen.get().adapter);
    }

    @Test
    public void offlineShowsTheInternetDialogAndNoLikedPostFinishes() {
        // A null active network makes the screen see itself as offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FavoritesActivity screen = favorites();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.no_internet_title), dialog.getTitleView().getText().toString());
        // Offline and with nothing liked, the screen finishes while the no_internet dialog is
        // still showing.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAsksForARatingUntilRatedAndUpFinishes() {
        prefs().edit().putBoolean("wall2.png", true).commit();
        FavoritesActivity screen = favorites();
        MenuItem up = new RoboMenuItem(android.R.id.home);
        // Up finishes straight away, without a rating dialog, even though the user has not rated
        // yet.
        assertTrue(screen.onOptionsItemSelected(up));
        assertTrue(screen.isFinishing());

        screen = favorites();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Accepting the rating stores "rated" as true and opens this package's store page through
        // a market: view intent.
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(prefs().getBoolean("rated", false));
        Intent store = next(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.landalin.darkwallpapers", store.getDataString());

        // With "rated" now set, back finishes instead of asking again.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
