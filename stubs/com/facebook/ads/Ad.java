// Stand-in for Facebook Audience Network's Ad (the service can't be reached here).
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
