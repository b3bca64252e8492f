// Stand-in for Google Mobile Ads' AdSize (the service can't be reached here).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * The banner size, 320x50 dp.
     */
    public static final AdSize g = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
