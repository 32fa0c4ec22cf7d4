/*
 * Tests the home screen. It covers the grid of every post with its like count and heart, opening
 * the viewer from a cell, and detaching from the database on destroy. It also covers the
 * navigation drawer's favorites, feedback and exit entries. Liked flags are written to shared
 * preferences before a screen is started. Drawer entries are triggered by passing the real menu
 * item from the NavigationView to onNavigationItemSelected.
 */
package com.landalin.darkwallpapers.ui;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.landalin.darkwallpapers.AppTest;
import com.landalin.darkwallpapers.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private MainActivity home() {
        return start(MainActivity.class, new Intent());
    }

    private static View cell(MainActivity home, int position) {
        return row(home.getWindow().getDecorView(), R.id.rv1, position);
    }

    @Test
    public void gridShowsEveryPostWithItsLikesAndTheHeartFromPrefs() {
        prefs().edit().putBoolean("wall3.png", true).commit();
        MainActivity home = home();

        RecyclerView grid = home.findViewById(R.id.rv1);
        // There are three posts. The first has 3 likes and the third, wall3.png, has 7. Only wall3
        // is liked, so the first cell has the white heart and the third the red one.
        assertEquals(3, grid.getAdapter().getItemCount());
        View first = cell(home, 0), third = cell(home, 2);
        assertEquals("3", ((TextView) first.findViewById(R.id.likesCountView)).getText().toString());
        assertEquals("7", ((TextView) third.findViewById(R.id.likesCountView)).getText().toString());
        assertEquals(R.drawable.ic_favorite_white, drawableOf(first.findViewById(R.id.likeView)));
        assertEquals(R.drawable.ic_red_heart, drawableOf(third.findViewById(R.id.likeView)));
    }

    @Test
    public void gridStopsListeningWhenDestroyed() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertStopsListeningAtDestroy(home, () -> ((RecyclerView) home.get().findViewById(R.id.rv1)).getAdapter());
    }

    @Test
    public void tappingACellOpensTheViewerAtThatPost() {
        MainActivity home = home();
        ImageView photo = cell(home, 1).findViewById(R.id.photo);
        photo.performClick();

        // A viewer opened from the home grid must carry no_favorites as true.
        assertTrue(openedViewer(home, 1, 0).getBooleanExtra("no_favorites", false));
    }

    private static boolean select(MainActivity home, int id) {
        // The item comes from the drawer's own menu, so the handler gets the same item a user tap
        // would give.
        MenuItem item = ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view))
                .getMenu().findItem(id);
        return home.onNavigationItemSelected(item);
    }

    @Test
    public void drawerFavoritesOpensFavoritesOnlyWhenAPostIsLiked() {
        MainActivity home = home();
        select(home, R.id.nav_favorites);
        // With no liked post, favorites starts nothing and shows a dialog instead.
        assertNull(next(home));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        prefs().edit().putBoolean("wall1.png", true).commit();
        // A new home screen is started after wall1.png is liked, and favorites then opens
        // FavoritesActivity.
        home = home();
        select(home, R.id.nav_favorites);
        assertEquals(FavoritesActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void drawerFeedbackSendsWithTheAppNameAndExitFinishes() {
        MainActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so the later check that it closed depends only
        // on the feedback entry.
        drawer.openDrawer(GravityCompat.START, false);

        select(home, R.id.nav_feedback);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The feedback message's subject is the app name.
        assertEquals("Dark Wallpapers", send.getStringExtra(Intent.EXTRA_SUBJECT));
        idle();
        drawer.computeScroll(); // the drawer's slide, which a screen's drawing would run
        idle();
        // Choosing an entry closes the drawer; after computeScroll has moved it, the drawer must
        // no longer be open.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        select(home, R.id.nav_exit);
        // Exit finishes the home screen.
        assertTrue(home.isFinishing());
    }
}
