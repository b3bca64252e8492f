// Stand-in for Facebook Audience Network's AdSettings (the service can't be reached here).
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * The test devices registered in this process. A load is answered with a test ad while at least
 * one is registered, and with AdError.NO_FILL while none is.
 */
public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static synchronized void clearTestDevices() {
        testDevices.clear();
    }

    static synchronized boolean hasTestDevices() {
        return !testDevices.isEmpty();
    }
}
