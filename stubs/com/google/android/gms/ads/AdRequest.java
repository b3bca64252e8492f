// Stand-in for Google Mobile Ads' AdRequest (the service can't be reached here).
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest extends c_2 {
    /**
     * No fill: the request was valid but the service had no ad for it.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest(Set<String> testDevices) {
        super(testDevices);
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<>();

        /**
         * Adds a test device: a request holding one is answered with a test ad.
         */
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * Builds the request.
         */
        public AdRequest a() {
            return new AdRequest(new HashSet<>(testDevices));
        }
    }
}
