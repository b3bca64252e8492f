// Stand-in for Google Mobile Ads' AdListener (the service can't be reached here).
package com.google.android.gms.ads;

public abstract class AdListener extends a_2 {
}
