/*
 * Pairs a controller (aqc) with a set of lifecycle callbacks, all guarded by the lock object in
 * field a. Whichever of the two arrives second, the callbacks end up wrapped in aqx and passed to
 * the controller, so callers may set them in either order.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.aqc;
import com.google.android.gms.internal.ads.aqx;
import com.google.android.gms.internal.ads.cm;
import com.google.android.gms.internal.ads.mj;

import javax.annotation.concurrent.GuardedBy;

@cm
public final class j {
    private final Object a = new Object();
    @GuardedBy("mLock")
    private aqc b;
    @GuardedBy("mLock")
    private a_2 c;

    /**
     * Callback base with empty methods; callers override only the events they need.
     */
    public static class a_2 {
        public void a() {
        }

        public void a(boolean flag) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }

    public final aqc a() {
        aqc current;
        synchronized (this.a) {
            current = this.b;
        }
        return current;
    }

    public final void a(a_2 callbacks) {
        com.google.android.gms.common.internal.i.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c = callbacks;
            // Without a controller the callbacks are only stored; a later controller setter
            // forwards them.
            if (this.b == null) {
                return;
            }
            try {
                this.b.a(new aqx(callbacks));
            } catch (RemoteException e) {
                mj.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }

    public final void a(aqc controller) {
        synchronized (this.a) {
            this.b = controller;
            if (this.c != null) {
                // Re-entering the same monitor from inside synchronized is allowed in Java, so
                // this nested call does not block.
                a(this.c);
            }
        }
    }
}
