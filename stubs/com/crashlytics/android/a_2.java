// Stand-in for the Crashlytics kit (crash reporting), which can't be had here.
package com.crashlytics.android;

public class a_2 extends a.a.a.a.i {
}
