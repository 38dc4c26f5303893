/*
 * Shows a full-screen splash ad, then opens the activity whose class name is in
 * Constants.MAIN_ACTIVITY. On API 23 and up it first requests phone-state and storage permissions
 * and sends the user to the app's settings screen if any is refused. Once permissions are in place
 * the ad is fetched and its callbacks decide when to move on: a failed fetch or a missing ad
 * leaves at once, while a dismissed ad goes through next, which works with onPause and onResume
 * through canJump so the jump happens only while the activity is in the foreground.
 */
package org.garlebex.vms.media;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用开屏Activity
 */
public class SplashActivity extends Activity implements SplashADListener {
    /**
     * True while the activity is resumed, or after a dismissal that arrived while paused and must
     * be acted on at the next onResume.
     */
    private boolean canJump = false;
    private String VIVO_SPLASH_ID = Constants.SPLASH_POSITION_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("VMS_MEDIA", "SplashActivity -> onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            fetchSplashAD(this, VIVO_SPLASH_ID, this);
        }
    }

    /**
     * check and request permission after SDK 23
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        Log.d("VMS_MEDIA", "SplashActivity -> checkAndRequestPermission");
        List<String> lackedPermission = new ArrayList<>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        //VMS has all the permission
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, VIVO_SPLASH_ID, this);
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            //request all the permissions
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * An empty grantResults array has nothing to reject, so it yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        Log.d("VMS_MEDIA", "SplashActivity -> hasAllPermissionsGranted");
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("VMS_MEDIA", "SplashActivity -> onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //one of the permission is not granted
        if (requestCode != 1024
                || !hasAllPermissionsGranted(grantResults)) {
            //guide to permission settings ui
            Toast.makeText(this, "游戏缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            // Reached for any request code other than 1024 as well as for a refusal; finishing
            // here means the main screen is not opened.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        } else {
            //all the permission are granted
            fetchSplashAD(this, VIVO_SPLASH_ID, this);
        }
    }

    private void fetchSplashAD(Activity activity, String vivoSplashId, SplashADListener splashADListener) {
        Log.d("VMS_MEDIA", "SplashActivity -> fetchSplashAD");
        try {
            // Timeout, title and description come from Constants; the VivoSplashAd created below
            // is not stored, so results arrive only through the listener methods.
            SplashAdParams.Builder builder = new SplashAdParams.Builder();
            //req timeout
            builder.setFetchTimeout(Constants.FETCH_TIMEOUT);
            builder.setTitle(Constants.APP_TITLE);
            builder.setDesc(Constants.APP_DESC);
            SplashAdParams splashAdParams = builder.build();
            //get vivo fullscreen splash ad object
            new VivoSplashAd(activity, vivoSplashId, splashADListener, splashAdParams);
        } catch (Exception e) {
            Log.e("VMS_MEDIA", "splash fetchSplashAD error", e);
            e.printStackTrace();
            // If building or creating the ad throws, the ad is skipped and the main screen opens
            // directly.
            toNextActivity();
        }
    }

    @Override
    public void onADDismissed() {
        Log.d("VMS_MEDIA", "SplashActivity -> onADDismissed");
        // Goes through next rather than straight to toNextActivity, so a dismissal while paused
        // waits for onResume.
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.e("VMS_MEDIA", "SplashActivity -> onNoAD: " + error);
        // With no ad there is no dismissal to wait for, so it leaves at once.
        toNextActivity();
    }

    @Override
    public void onADPresent() {
        Log.d("VMS_MEDIA", "SplashActivity -> onADPresent");
    }

    @Override
    public void onADClicked() {
        Log.d("VMS_MEDIA", "SplashActivity -> onADClicked");
    }

    /**
     * Resumed (canJump true) then dismissed leads straight to toNextActivity; paused (false) then
     * dismissed only sets canJump, and the following onResume calls next again, which then
     * navigates.
     */
    private void next() {
        Log.d("VMS_MEDIA", "SplashActivity -> next");
        if (canJump) {
            toNextActivity();
        } else {
            canJump = true;
        }
    }

    private void toNextActivity() {
        Log.d("VMS_MEDIA", "SplashActivity -> toNextActivity");
        try {
            Class c = Class.forName(Constants.MAIN_ACTIVITY);
            Intent i = new Intent(this, c);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs even when the class lookup or the launch fails.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("VMS_MEDIA", "SplashActivity -> onPause");
        // Cleared so a dismissal while another screen is in front is deferred instead of launching
        // behind it.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("VMS_MEDIA", "SplashActivity -> onResume");
        if (canJump) {
            next();
        }
        // Set after the check, so the first onResume after onCreate only arms the flag.
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("VMS_MEDIA", "SplashActivity -> onKeyDown: " + keyCode);
        // Back and Home key events are consumed here and never reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
