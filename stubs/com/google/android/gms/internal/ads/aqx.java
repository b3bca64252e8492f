// Stand-in for Google Mobile Ads' internal wrapper of the video lifecycle callbacks (the service
// can't be reached here).
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.j;

public final class aqx {
    private final j.a_2 a;

    public aqx(j.a_2 callbacks) {
        this.a = callbacks;
    }
}
