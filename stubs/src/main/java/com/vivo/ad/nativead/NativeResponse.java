// Stand-in for the vivo ad SDK, which no registry serves: not the real SDK.
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * One native ad as the ad server stocks it. Exposures and clicks are reported with a log line,
 * where the SDK reports them to its server.
 */
public class NativeResponse {
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final int adType;
    private final int appStatus;

    public NativeResponse(String title, String desc, String iconUrl, int adType, int appStatus) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.adType = adType;
        this.appStatus = appStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAdType() {
        return adType;
    }

    public int getAPPStatus() {
        return appStatus;
    }

    /** A plain grey mark in place of the ad network's logo. */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public void onExposured(View view) {
        Log.i("VivoAd", "exposure: " + title);
    }

    public void onClicked(View view) {
        Log.i("VivoAd", "click: " + title);
    }
}
