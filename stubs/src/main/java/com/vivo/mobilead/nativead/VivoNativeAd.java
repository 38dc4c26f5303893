// Stand-in for the vivo ad SDK, which no registry serves: not the real SDK.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.AdInventory;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAd {
    private final String positionId;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, String positionId, NativeAdListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    /** Answers on the main thread with the ads stocked for this position. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<NativeResponse> ads = AdInventory.nativeAds(positionId);
            if (ads == null) {
                listener.onNoAD(new AdError(204, "no native ad for " + positionId));
            } else {
                listener.onADLoaded(new ArrayList<>(ads));
            }
        });
    }
}
