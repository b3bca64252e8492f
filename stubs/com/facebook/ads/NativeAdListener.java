// Stand-in for Facebook Audience Network's NativeAdListener (the service can't be reached here).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
