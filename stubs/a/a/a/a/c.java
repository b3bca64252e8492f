// Stand-in for Fabric (crash reporting's start-up entry point), which can't be had here.
package a.a.a.a;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class c {
    private static c instance;
    private final List<i> kits;

    private c(List<i> kits) {
        this.kits = kits;
    }

    /**
     * Starts Fabric with the given kits. Only the first call in a process starts it; later calls
     * return the running instance and its kits stay as they are.
     */
    public static synchronized c a(Context context, i... kits) {
        if (instance == null) {
            instance = new c(Arrays.asList(kits));
        }
        return instance;
    }

    /**
     * The running instance's kit of the given class, or null when Fabric has not started or was
     * given no such kit.
     */
    public static synchronized <T extends i> T a(Class<T> kitClass) {
        if (instance == null) {
            return null;
        }
        for (i kit : instance.kits) {
            if (kitClass.isInstance(kit)) {
                return kitClass.cast(kit);
            }
        }
        return null;
    }
}
