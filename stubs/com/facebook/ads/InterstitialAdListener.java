// Stand-in for Facebook Audience Network's InterstitialAdListener (the service can't be reached
// here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
