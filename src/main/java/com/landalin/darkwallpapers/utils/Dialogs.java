/*
 * Builds and shows MaterialDialog instances on an Activity, with button labels from string
 * resources. internetDialog and newRateDialog only fetch their text from resources and pass it on
 * to infoDialog and RateDialog. Button callbacks run when the user taps. The storage dialog then
 * asks for the permission, and the rate dialog writes a preference and opens the store.
 */
package com.landalin.darkwallpapers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.landalin.darkwallpapers.R;

/**
 * The app's simple dialogs: title, content and at most two buttons.
 */
public class Dialogs {

    public static void infoDialog(Activity activity, String title, String message) {
        // Has a single OK button that only dismisses the dialog; no callback runs on close.
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Explains why storage access is needed; OK then asks for it.
     */
    public static void storagePermissionDialog(Activity activity) {
        // Dismissing without tapping OK makes no permission request.
        new MaterialDialog.Builder(activity)
                .title(R.string.storage_permission_title)
                .content(R.string.storage_permission_message)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> new MPermission(activity).requestPermissionForExternalStorage())
                .show();
    }

    public static void internetDialog(Activity activity) {
        infoDialog(activity, activity.getString(R.string.no_internet_title),
                activity.getString(R.string.no_internet_message));
    }

    public static void newRateDialog(Activity activity) {
        RateDialog(activity, activity.getString(R.string.rate_title), activity.getString(R.string.rate_message));
    }

    /**
     * "Rate now" stores rated = true and opens the app's store page; "later" only closes.
     */
    public static void RateDialog(Activity activity, String title, String text) {
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(text)
                .positiveText(R.string.rate_now)
                .negativeText(R.string.rate_later)
                .onPositive((dialog, which) -> {
                    // Uses the same preference file as BaseActivity's prefs, so screens read the
                    // "rated" flag from there. apply updates the in-memory value at once and
                    // writes to disk later.
                    activity.getSharedPreferences("com.landalin.darkwallpapers", Context.MODE_PRIVATE)
                            .edit().putBoolean("rated", true).apply();
                    // The market: URI with the app's own package name opens its listing in
                    // whichever app handles that scheme.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .show();
    }
}
