// Stand-in for the vivo ad SDK, which no registry serves: not the real SDK.
package com.vivo.mobilead;

import com.vivo.ad.nativead.NativeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ad server's side: ads by position id, empty until stocked.
 */
public final class AdInventory {
    private static final Map<String, List<NativeResponse>> NATIVE_ADS = new HashMap<>();
    private static final Set<String> SPLASH_ADS = new HashSet<>();

    public static void stockNative(String positionId, NativeResponse ad) {
        NATIVE_ADS.computeIfAbsent(positionId, k -> new ArrayList<>()).add(ad);
    }

    public static void stockSplash(String positionId) {
        SPLASH_ADS.add(positionId);
    }

    public static void clear() {
        NATIVE_ADS.clear();
        SPLASH_ADS.clear();
    }

    /** The ads stocked for this position, or null when there are none. */
    public static List<NativeResponse> nativeAds(String positionId) {
        return NATIVE_ADS.get(positionId);
    }

    public static boolean hasSplash(String positionId) {
        return SPLASH_ADS.contains(positionId);
    }
}
