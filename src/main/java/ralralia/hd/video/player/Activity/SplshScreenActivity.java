package ralralia.hd.video.player.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ralralia.hd.video.player.R;
import ralralia.hd.video.player.ads.InterstitialAdManager;

public class SplshScreenActivity extends AppCompatActivity {
    @TargetApi(23)
    private boolean collectDeniedPermission(List<String> denied, String permission) {
        if (checkSelfPermission(permission) != 0) {
            denied.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(23)
    private void requestStoragePermissions() {
        List shouldRequested = new ArrayList();
        List deniedRequests = new ArrayList();
        if (!collectDeniedPermission(deniedRequests, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            shouldRequested.add("Read Storage");
        }
        // Nothing to request when the permission is already granted.
        if (deniedRequests.size() <= 0) {
            return;
        }
        // Both branches make the same single request with request code 1.
        if (shouldRequested.size() > 0) {
            for (int i = 0; i < 1; i++) {
                requestPermissions((String[]) deniedRequests.toArray(new String[deniedRequests.size()]), 1 );
            }
            return;
        } else {
            requestPermissions((String[]) deniedRequests.toArray(new String[deniedRequests.size()]), 1 );
        }
    }

    public void goToMain() {
        // The interstitial starts loading 1800 ms before the folder list opens.
        InterstitialAdManager.getInstance().loadFacebookInterstitial(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplshScreenActivity.this, FolderListActivity.class);
                // 268435456 is FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(268435456);
                startActivity(i);
                finish();
            }
        }, 1800);
    }

    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        requestStoragePermissions();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 removes the title and 1024 is FLAG_FULLSCREEN. Both must be set before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_splsh_screen);
        if (checkStoragePermission()) {
            goToMain();
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, as one permission is requested. On denial the splash
        // stays open.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            goToMain();
        }
    }
}
