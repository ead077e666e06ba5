package com.alnorel.happybirthdayqoutes;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Puts an ad into a card screen's ad place: the ad goes into the frame, and the layout around it
 * is shown once the ad has loaded.
 */
public class AdMethod {

    public static void ShowAds(Activity activity, FrameLayout frameLayout, LinearLayout linearLayout) {
        AdView adView = new AdView(activity);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                linearLayout.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
