/*
 * Stand-in for the Google Mobile Ads banner view. The ad SDK is not served here and the ad service
 * is not rebuilt: this is a plain view that holds the banner's place in the layout and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is no ad service to ask, so nothing is loaded.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
