/*
 * Tests ShareActivity opened from a quote. The checks cover the info dialog shown on setup, the
 * share button with no image, onRewarded clearing the watermark flag, and a run through pause,
 * resume and destroy. The second test covers the static bitmap helpers: fading the lower rows,
 * saving a JPEG or returning null, and offering the file through a chooser with a content URI.
 */
package com.landalin.darkwallpapers.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.landalin.darkwallpapers.AppTest;
import com.landalin.darkwallpapers.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ShareActivityTest extends AppTest {

    private static Intent fromQuote() {
        return new Intent(app(), ShareActivity.class).putExtra("quote_txt", "Dark is light");
    }

    @Test
    public void fromAQuoteTheInfoShowsARewardRemovesTheWatermarkAndTheScreenPausesResumesAndCloses() {
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, fromQuote()).setup();
        ShareActivity share = screen.get();
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(app().getString(R.string.info_title), info.getTitleView().getText().toString());

        // With no image to share, the click must start no activity.
        share.onClick(share.findViewById(R.id.shareButton)); // no image to offer
        assertNull(next(share));
        assertTrue(share.isWatermark);
        // A null reward is accepted, and it switches isWatermark from true to false.
        share.onRewarded(null);
        assertFalse(share.isWatermark);
        screen.pause().resume().pause().stop().destroy();

        start(ShareActivity.class, fromQuote().putExtra("no_favorites", false));
        // A second launch with "no_favorites" false shows no new dialog; the latest one is still
        // the first info dialog.
        assertSame(info, ShadowDialog.getLatestDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the gradient for real
    public void bitmapHelpersFadeTheLowerPartSaveAJpegOrNullAndOfferTheFile() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // A copy is faded so the original stays opaque red for saveBitmap. Row 10 is untouched,
        // row 85 is partly transparent, and row 99 is more transparent still.
        Bitmap faded = ShareActivity.fadeBitmapRight(bitmap.copy(Bitmap.Config.ARGB_8888, true), 3);
        assertEquals(Color.RED, faded.getPixel(5, 10));
        int middle = Color.alpha(faded.getPixel(5, 85));
        assertTrue(middle < 0xFF && Color.alpha(faded.getPixel(5, 99)) < middle);
        File saved = ShareActivity.saveBitmap(bitmap, "red.jpg");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "red.jpg"), saved);
        try (FileInputStream in = new FileInputStream(saved)) {
            // FF D8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // A name whose folders do not exist gives null rather than an exception.
        assertNull(ShareActivity.saveBitmap(bitmap, "no/such/dir.jpg"));

        ShareActivity share = start(ShareActivity.class, fromQuote());
        share.postImageTo(share, saved.getPath());
        Intent chooser = next(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file's external-storage path is mapped under the provider's "external" root.
        assertEquals("content://com.landalin.darkwallpapers.provider/external/red.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
