// Stand-in for the vivo ad SDK, which no registry serves: not the real SDK.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.AdInventory;

/**
 * Fetches the splash ad as soon as it is made. A stocked ad covers the activity with the app's
 * title and description and is dismissed after DISPLAY_MS.
 */
public class VivoSplashAd {
    static final long DISPLAY_MS = 5000;

    public VivoSplashAd(Activity activity, String positionId, SplashADListener listener,
                        SplashAdParams params) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!AdInventory.hasSplash(positionId)) {
            handler.post(() -> listener.onNoAD(new AdError(204, "no splash ad for " + positionId)));
            return;
        }
        handler.post(() -> {
            TextView ad = new TextView(activity);
            ad.setText(params.title + "\n" + params.desc);
            ad.setOnClickListener(v -> listener.onADClicked());
            activity.setContentView(ad);
            listener.onADPresent();
            handler.postDelayed(listener::onADDismissed, DISPLAY_MS);
        });
    }
}
