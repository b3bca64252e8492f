// Stand-in for Google Play services' Preconditions (the service can't be had here).
package com.google.android.gms.common.internal;

public final class i {
    /**
     * Returns the reference, or throws NullPointerException with the message when it is null.
     */
    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
