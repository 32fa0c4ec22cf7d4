/*
 * Tests the image editor screen, opened on wall1.png of the CHRISTMAS category, in its plain and
 * card forms. The slider test checks that every slider position renders a new bitmap and that a
 * neutral position gives back pixels equal to the original. It also checks that reset restores the
 * very bitmap shown at start. Set and share are checked through the intents the activity starts,
 * both with storage access and when a dialog and a permission request come first. Both paths share
 * the same assertions through assertSetAndShare.
 */
package com.landalin.darkwallpapers.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.landalin.darkwallpapers.AppTest;
import com.landalin.darkwallpapers.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdjustActivityTest extends AppTest {

    /**
     * The card flag picks card mode; the photo name and category extras are the same for every
     * test.
     */
    private static AdjustActivity adjust(boolean card) {
        return start(AdjustActivity.class, new Intent().putExtra("current_photo_name", "wall1.png")
                .putExtra("category_name", "CHRISTMAS").putExtra("card_button_click", card));
    }

    private static Bitmap shown(AdjustActivity a) {
        // The cast to BitmapDrawable makes this fail if the photo view is given any other kind of
        // drawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.photo)).getDrawable()).getBitmap();
    }

    /**
     * Runs set and then share, checking the intent each one starts. Set must start an ATTACH_DATA
     * intent on the app's provider authority. Share must start a chooser wrapping a SEND whose
     * stream uses that same authority. The runnables let each caller decide how the two actions
     * are triggered.
     */
    private static void assertSetAndShare(AdjustActivity a, Runnable set, Runnable share) {
        set.run();
        Intent wallpaper = next(a);
        assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.getAction());
        assertEquals("com.landalin.darkwallpapers.provider", wallpaper.getData().getAuthority());
        share.run();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.landalin.darkwallpapers.provider",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void slidersRenderFromTheOriginalAndResetRestoresIt() {
        AdjustActivity a = adjust(false);
        Bitmap original = shown(a);
        assertEquals(90, original.getWidth());

        // Each row holds a seek bar id, a position that changes the effect, and a neutral
        // position: blur 0, saturation 100, hue 0. Blur at 120 still matches the original only
        // because the sample images are flat colours.
        int[][] moves = {{R.id.blurSeekBar, 120, 0}, {R.id.saturationSeekBar, 0, 100}, {R.id.hueSeekBar, 90, 0}};
        for (int[] move : moves) {
            SeekBar bar = a.findViewById(move[0]);
            bar.setProgress(move[1]);
            Bitmap moved = shown(a);
            // the sample images are flat colours, which only blur leaves unchanged
            assertEquals(move[0] == R.id.blurSeekBar, moved.sameAs(original));
            bar.setProgress(move[2]);
            // Going back to neutral must give a new bitmap rather than the one from the previous
            // move, yet with the original's pixels.
            assertNotSame(moved, shown(a));
            assertTrue(shown(a).sameAs(original));
        }
        ((SeekBar) a.findViewById(R.id.blurSeekBar)).setProgress(200);
        a.findViewById(R.id.resetButton).performClick();
        assertSame(original, shown(a));
        assertEquals(0, ((SeekBar) a.findViewById(R.id.blurSeekBar)).getProgress());
    }

    @Test
    public void setAndShareWithStorageAccess() {
        AdjustActivity a = adjust(false);
        assertSetAndShare(a, () -> a.findViewById(R.id.setButton).performClick(),
                () -> a.findViewById(R.id.shareButton).performClick());
    }

    @Test
    public void withoutStorageAccessTheDialogAsksAndTheResultRunsThePendingAction() {
        // With the permission denied, the set and share buttons show the explaining dialog instead
        // of acting at once.
        shadowOf((Application) app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdjustActivity a = adjust(false);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        a.findViewById(R.id.setButton).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While only the dialog shows, nothing is started; the action is held.
        assertNull(next(a));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button requests the permission with request code 7, and the results fed
        // below must reuse that code.
        assertEquals(7, shadowOf(a).getLastRequestedPermission().requestCode);
        // This takes the permission screen's intent off the queue, so the next check sees only
        // what the result starts.
        next(a); // the system's permission screen

        // A granted result (0 is PERMISSION_GRANTED) must run the held set action. For share, a
        // new click again starts nothing while access is still denied, and the next granted result
        // runs share. So each result runs the action that was held at that moment.
        assertSetAndShare(a, () -> a.onRequestPermissionsResult(7, perms, new int[]{0}), () -> {
            a.findViewById(R.id.shareButton).performClick();
            assertNull(next(a));
            a.onRequestPermissionsResult(7, perms, new int[]{0});
        });

        // A denied result (-1 is PERMISSION_DENIED) shows the no_permissions toast and starts
        // nothing.
        a.onRequestPermissionsResult(7, perms, new int[]{-1});
        assertEquals(a.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }

    @Test
    public void cardModeShowsTheWishAndHidesTheSlidersAndBackFinishes() {
        AdjustActivity plain = adjust(false);
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.wishImageView).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.adjustToolbar).getVisibility());

        AdjustActivity card = adjust(true);
        assertEquals(View.VISIBLE, card.findViewById(R.id.wishImageView).getVisibility());
        // In card mode the wish image shows and the slider toolbar is hidden; plain mode is the
        // reverse.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.adjustToolbar).getVisibility());

        card.findViewById(R.id.backButton).performClick();
        assertTrue(card.isFinishing());
    }
}
