// Stand-in for Google Mobile Ads' ad listener base (the service can't be reached here).
package com.google.android.gms.ads;

public abstract class a_2 {
    /**
     * Loaded.
     */
    public void a() {
    }

    /**
     * Opened (shown).
     */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
