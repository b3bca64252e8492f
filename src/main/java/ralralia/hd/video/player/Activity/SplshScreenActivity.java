/*
 * Shows a full-screen splash, then moves on to FolderListActivity once storage write permission is
 * held. Below API 23, or when the permission is already granted, goToMain starts at once.
 * Otherwise the permission is requested, and onRequestPermissionsResult calls goToMain on a grant.
 * goToMain starts loading an interstitial, waits 1800 ms, opens the folder list in a new task and
 * finishes the splash. A denial leaves the user on the splash screen.
 */
package ralralia.hd.video.player.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import ralralia.hd.video.player.R;
import ralralia.hd.video.player.ads.InterstitialAdManager;

public class SplshScreenActivity extends AppCompatActivity {
    @TargetApi(Build.VERSION_CODES.M)
    private boolean collectDeniedPermission(List<String> denied, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            denied.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        List<String> shouldRequested = new ArrayList<>();
        List<String> deniedRequests = new ArrayList<>();
        // Either branch below asks for every denied permission with request code 1.
        if (!collectDeniedPermission(deniedRequests, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            shouldRequested.add("Read Storage");
        }
        if (deniedRequests.size() <= 0) {
            return;
        }
        if (shouldRequested.size() > 0) {
            requestPermissions(deniedRequests.toArray(new String[deniedRequests.size()]), 1 );
            return;
        } else {
            requestPermissions(deniedRequests.toArray(new String[deniedRequests.size()]), 1 );
        }
    }

    public void goToMain() {
        InterstitialAdManager.getInstance().loadFacebookInterstitial(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplshScreenActivity.this, FolderListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        }, 1800);
    }

    /**
     * Returns true when no request is needed; false means a request has been made and the result
     * callback takes over.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestStoragePermissions();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splsh_screen);
        if (checkStoragePermission()) {
            goToMain();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read and the request code is not checked; with the single
        // permission requested, index 0 is the storage grant.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            goToMain();
        }
    }
}
