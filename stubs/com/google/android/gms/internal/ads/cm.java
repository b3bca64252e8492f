// Stand-in for Google Mobile Ads' internal class marker annotation (the service can't be reached
// here).
package com.google.android.gms.internal.ads;

public @interface cm {
}
