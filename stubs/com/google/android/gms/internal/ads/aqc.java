// Stand-in for Google Mobile Ads' internal video controller (the service can't be reached here).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface aqc {
    void a(aqx callbacks) throws RemoteException;
}
