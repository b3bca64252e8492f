// Stand-in for Google Mobile Ads' internal ad-click listener (the service can't be reached here).
package com.google.android.gms.internal.ads;

public interface anv {
}
