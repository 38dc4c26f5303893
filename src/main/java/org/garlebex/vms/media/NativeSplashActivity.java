/*
 * Shows a native ad on a splash screen for up to eight seconds, then opens PlayerMainActivity. On
 * API 23 and up it first asks for any missing runtime permissions and continues only from the
 * result callback; below that it goes straight to initView, which binds the skip button and calls
 * loadAd. loadAd both requests the ad and starts the countdown, so the screen moves on whether or
 * not an ad arrives, while onADLoaded hands the first response to showAd. The screen is left
 * through intentActivity, reached from the skip button, a tap on the ad area or the end of the
 * countdown. Layouts and views are all found by resource name at runtime.
 */
package org.garlebex.vms.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.garlebex.player.PlayerMainActivity;

public class NativeSplashActivity extends Activity implements NativeAdListener {

    /**
     * First response from onADLoaded; it stays null until then, so showAd and onADClicked do
     * nothing before an ad arrives.
     */
    private NativeResponse adItem;
    private AQuery mAQuery;
    private View mContainer;
    private VivoNativeAd mNativeAd;

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Filled by checkAndRequestPermissions, which only appends to it, so it is meant to be built
     * once per onCreate.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("VMS_MEDIA", "NativeSplashActivity -> onCreate");
        setContentView(getRId("activity_native_text_icon_512_512", "layout"));
        // LOLLIPOP_MR1 is API 22, so the runtime permission path runs on API 23 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
        } else {
            initView();
        }
        // The skip button must be set before the countdown's first onTick, which writes its label;
        // CountDownTimer delivers ticks through the main thread's message queue, so they run after
        // onCreate returns.
        skipTime = findViewById(getRId("intent_activity", "id"));
    }

    /**
     * 如果SDK version >= 23，需要主动请求如下权限：
     * READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE、ACCESS_FINE_LOCATION
     */
    private void checkAndRequestPermissions() {
        Log.d("VMS_MEDIA", "NativeSplashActivity -> checkAndRequestPermissions");
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // An empty list means everything is already granted, so the ad flow starts at once with no
        // callback to wait for.
        if (mNeedRequestPMSList.size() == 0) {
            /*
             * 应用拥有所有需要的所有权限。
             */
            initView();
        } else {
            /**
             * 请求应用需要但尚未（未全部）被授予的权限，
             * 请求结果将在 onRequestPermissionResult 接收。
             */
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this,
                    temp,
                    REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d("VMS_MEDIA", "NativeSplashActivity -> onRequestPermissionsResult: code=" + requestCode);
        /**
         * 若调用 checkAndRequestPermissions() 进行了权限请求，
         * 则权限请求结果会在此被接收
         */
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // Checks the live permission state rather than grantResults, and only phone-state
                // and storage; a refused location permission still lets the ad flow go on.
                if (hasNecessaryPMSGranted()) {
                    // The media manager gets this activity as its context before initView starts
                    // the ad request.
                    VMSMediaManager.initContext(this);
                    initView();
                } else {
                    /**
                     * 用户刚才没有授予权限或拒绝了权限请求，
                     * 向用户显示游戏权限说明和上述缺少的权限。
                     */
                    String toastText = "缺少游戏运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，" +
                            "打开所需要的权限。";
                    Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
                    /**
                     * 通过跳转界面，引导用户授予权限
                     */
                    Intent getAppDetailSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    getAppDetailSettingIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(getAppDetailSettingIntent);
                    // Finishing here closes the splash without opening the main screen; the user
                    // is left on the settings screen.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断应用拥有权限READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE
     */
    private boolean hasNecessaryPMSGranted() {
        Log.d("VMS_MEDIA", "NativeSplashActivity -> hasNecessaryPMSGranted");
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void initView() {
        Log.d("VMS_MEDIA", "NativeSplashActivity -> initView");
        mAQuery = new AQuery(this);
        mContainer = findViewById(getRId("native_ad_container", "id"));
        // The ad container stays hidden until showAd has an ad to fill it.
        mContainer.setVisibility(View.GONE);
        // AQuery binds this click by method name through reflection, so intentActivity must stay
        // public and keep its name.
        mAQuery.id(getRId("intent_activity", "id")).clicked(this, "intentActivity");
        loadAd();
    }

    public void intentActivity() {
        Log.d("VMS_MEDIA", "NativeSplashActivity -> intentActivity");
        // stop the countdown so it cannot launch the main activity a second time
        timer.cancel();
        try {
            Intent i = new Intent(this, PlayerMainActivity.class);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs even if the launch threw, so the splash always closes here.
        finish();
    }

    public void loadAd() {
        Log.d("VMS_MEDIA", "NativeSplashActivity -> loadAd");
        // This activity is passed as the listener, so the outcome comes back in onADLoaded or
        // onNoAD.
        mNativeAd = new VivoNativeAd(this, Constants.NATIVE_POSITION_ID, this);
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
        // The countdown starts together with the request, so it runs whether the ad loads, fails
        // or never answers.
        timer.start();
    }

    private void onADClicked(View view) {
        Log.d("VMS_MEDIA", "NativeSplashActivity -> onADClicked");
        if (adItem != null) {
            adItem.onClicked(view);
        }
    }

    public void showAd() {
        Log.d("VMS_MEDIA", "NativeSplashActivity -> showAd");
        if (adItem != null) {
            findViewById(getRId("native_ad_container", "id")).setVisibility(View.VISIBLE);
            // Exposure is reported for mContainer, the same container made visible just above.
            adItem.onExposured(mContainer);
            mAQuery.id(getRId("icon_iv", "id")).image(adItem.getIconUrl(), false, true);
            mAQuery.id(getRId("logo_iv", "id")).image(adItem.getAdLogo());
            mAQuery.id(getRId("title_tv", "id"))
                    .text(adItem.getTitle() != null ? adItem.getTitle() : "");
            mAQuery.id(getRId("desc_tv", "id"))
                    .text(adItem.getDesc() != null ? adItem.getDesc() : "");
            mAQuery.id(getRId("action_bn", "id")).text("查看详情")
                    .clicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            onADClicked(view);
                        }
                    });
            // For this ad type and app status the action button reads as an install prompt instead
            // of the default label.
            if (adItem.getAdType() == 2
                    && adItem.getAPPStatus() != 1) {
                mAQuery.id(getRId("action_bn", "id")).text("点击安装");
            }

            // A tap on the splash area outside the action button leaves for the main screen and
            // then forwards the click to the ad; intentSwitch is cleared as well, so onFinish
            // would not launch a second time.
            mAQuery.id(getRId("splash", "id"))
                    .clicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (view.getId()
                                    != getRId("action_bn", "id")) {
                                intentSwitch = false;
                                intentActivity();
                                onADClicked(view);

                            }
                        }
                    });

        }

    }

    @Override
    public void onADLoaded(List<NativeResponse> nativeResponses) {
        if (null != nativeResponses && nativeResponses.size() > 0) {
            Log.d("VMS_MEDIA", "NativeSplashActivity -> onADLoaded: " + nativeResponses.size());
            // Only the first response is used; any others in the list are ignored.
            adItem = nativeResponses.get(0);
            showAd();
        } else {
            Log.e("VMS_MEDIA", "NativeSplashActivity onADLoaded size=0");
        }

    }

    @Override
    public void onNoAD(AdError adError) {
        // Nothing else happens on failure; the countdown started in loadAd still leads to the main
        // screen.
        Log.e("VMS_MEDIA", "NativeSplashActivity -> onNoAD:" + adError);
    }


    Button skipTime;
    /**
     * Eight-second countdown with one-second ticks; the label shows whole seconds left by integer
     * division, e.g. 5400 ms left gives "5s跳转".
     */
    CountDownTimer timer = new CountDownTimer(8000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            skipTime.setText((millisUntilFinished / 1000) + "s跳转");
        }

        @Override
        public void onFinish() {
            Log.d("VMS_MEDIA", "NativeSplashActivity -> CountDownTimer.finish:" + intentSwitch);
            // False only after a tap on the ad area, which has already navigated.
            if (intentSwitch) {
                intentActivity();
            }
        }
    };
    boolean intentSwitch = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a splash left with Back must not open the main screen when the countdown ends
        timer.cancel();
    }

    /**
     * Resolves a resource ID by name and type in the app's own package at runtime; getIdentifier
     * returns 0 when no such resource exists.
     */
    private int getRId(String name, String defType) {
        Log.d("VMS_MEDIA", "NativeSplashActivity -> getRId: " + name + "[" + defType + "]");
         /* getPackageName() 获取主项目包名 */
        return getResources().getIdentifier(name, defType,
                getPackageName());
    }
}
