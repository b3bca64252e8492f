/*
 * Declares seven int constants with consecutive values in a nested class; nothing computes or
 * changes them at run time.
 */
package com.google.android.gms.ads.b;

public final class a_2 {
    public static final class a_3 {
        public static final int s1 = 2131689551;
        public static final int s2 = 2131689552;
        public static final int s3 = 2131689553;
        public static final int s4 = 2131689554;
        public static final int s5 = 2131689555;
        public static final int s6 = 2131689556;
        public static final int s7 = 2131689557;
    }
}
