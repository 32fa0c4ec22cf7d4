package com.landalin.darkwallpapers.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.landalin.darkwallpapers.R;

/**
 * The banner and interstitial ads of one activity.
 */
public class Advert {

    private final Activity activity;
    private InterstitialAd interstitialAd;

    public Advert(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the layout's adView, so it must be called after setContentView.
     */
    public void initAdmobBanner() {
        AdView adView = activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void initAdmobInterstital() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing until initAdmobInterstital has run and the ad has loaded.
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
