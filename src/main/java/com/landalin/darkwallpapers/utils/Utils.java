/*
 * Hands a bitmap to other apps by writing it to a file in the app's external files area and
 * exposing that file through a FileProvider content Uri. Wallpaper and share both go through
 * saveToProviderUri and return without doing anything if the write fails. isRussian reports the
 * device's current language.
 */
package com.landalin.darkwallpapers.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class Utils {

    /**
     * This must equal the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.landalin.darkwallpapers.provider";

    /**
     * Offers the bitmap to a handler such as the system wallpaper picker.
     */
    public static void setAsWallpaper(Activity activity, Bitmap bitmap) {
        Uri uri = saveToProviderUri(activity, bitmap);
        if (uri == null) return;
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // The receiving app can read the content Uri only with this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The PNG type matches the format that saveToProviderUri writes.
        intent.setDataAndType(uri, "image/png");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Exception generated", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sharePhoto(Activity activity, Bitmap bitmap) {
        Uri uri = saveToProviderUri(activity, bitmap);
        if (uri == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser shows the app picker every time, even if the user has set a default handler.
        activity.startActivity(Intent.createChooser(intent, "Share to"));
    }

    public static boolean isRussian() {
        // Only the language code is compared, so any region such as ru_RU or ru_UA counts.
        return "ru".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Writes the bitmap as img.png in the app's external Downloads folder, overwriting the last
     * one, and returns its content Uri, or null when the write fails.
     */
    private static Uri saveToProviderUri(Activity activity, Bitmap bitmap) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "img.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("Utils", "cannot write " + file, e);
            return null;
        }
        return FileProvider.getUriForFile(activity, AUTHORITY, file);
    }
}
