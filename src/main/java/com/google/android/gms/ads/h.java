/*
 * Acts as a thin facade over an aqo built from the given context: every public method forwards its
 * argument or return value to aqo unchanged. The one method with logic is the listener setter. It
 * registers the listener, and registers it again as an anv when it implements that type. When the
 * listener is null, it clears the anv slot instead.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.reward.b;
import com.google.android.gms.ads.reward.c;
import com.google.android.gms.internal.ads.anv;
import com.google.android.gms.internal.ads.aqo;

public final class h {
    private final aqo a;

    public h(Context context) {
        this.a = new aqo(context);
        com.google.android.gms.common.internal.i.a(context, "Context cannot be null");
    }

    public final void a(a_2 listener) {
        this.a.a(listener);
        // A non-null listener that is not an anv leaves the anv slot as it was.
        if (listener != null && (listener instanceof anv)) {
            this.a.a((anv) listener);
        } else if (listener == null) {
            this.a.a((anv) null);
        }
    }

    public final void a(c_2 request) {
        this.a.a(request.a());
    }

    public final void a(b rewardListener) {
        this.a.a(rewardListener);
    }

    public final void a(c rewardedListener) {
        this.a.a(rewardedListener);
    }

    public final void a(String value) {
        this.a.a(value);
    }

    public final void a(boolean flag) {
        this.a.a(flag);
    }

    public final boolean a() {
        return this.a.a();
    }

    public final void b() {
        this.a.c();
    }

    public final void b(boolean flag) {
        this.a.b(flag);
    }

    public final Bundle c() {
        return this.a.b();
    }
}
