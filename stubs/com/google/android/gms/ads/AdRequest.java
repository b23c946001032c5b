/*
 * Stand-in for the Google Mobile Ads request, with only the members that the app calls. The ad
 * SDK is not served here and the ad service is not rebuilt: a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
