/*
 * At application start, passes this application and a new crashlytics a_2 object to c.a.
 */
package ralralia.hd.video.player;

import a.a.a.a.c;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        c.a(this, new com.crashlytics.android.a_2());
    }
}
