// Stand-in for Google Mobile Ads' ad request base (the service can't be reached here).
package com.google.android.gms.ads;

import java.util.Set;

public class c_2 {
    private final Set<String> testDevices;

    c_2(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    /**
     * What goes to the service: the test devices of this request.
     */
    public final Set<String> a() {
        return testDevices;
    }
}
