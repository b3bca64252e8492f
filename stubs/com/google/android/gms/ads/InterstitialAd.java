// Stand-in for Google Mobile Ads' InterstitialAd (the service can't be reached here). It hands
// every call on to h, as the real one does.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final h a;

    public InterstitialAd(Context context) {
        this.a = new h(context);
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final void loadAd(AdRequest adRequest) {
        this.a.a(adRequest);
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    /**
     * Whether an ad is loaded and not yet shown.
     */
    public final boolean a() {
        return this.a.a();
    }

    /**
     * Shows the loaded ad.
     */
    public final void b() {
        this.a.b();
    }
}
