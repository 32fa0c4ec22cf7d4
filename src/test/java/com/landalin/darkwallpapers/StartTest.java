/*
 * Checks the app's entry path under Robolectric: the package's launch intent names the splash
 * screen, and setting that screen up starts the home grid and then finishes the splash.
 */
package com.landalin.darkwallpapers;

import android.content.Intent;

import com.landalin.darkwallpapers.ui.MainActivity;
import com.landalin.darkwallpapers.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherIntentOpensSplashWhichForwardsToTheHomeGrid() {
        // The intent comes from the package manager's own lookup, so this fails if the launcher
        // entry stops pointing at the splash screen.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
