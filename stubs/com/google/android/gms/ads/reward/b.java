// Stand-in for Google Mobile Ads' rewarded-video listener (the service can't be reached here).
package com.google.android.gms.ads.reward;

public interface b {
}
