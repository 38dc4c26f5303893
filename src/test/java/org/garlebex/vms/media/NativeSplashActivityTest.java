/*
 * These tests check the native splash screen against the static AdInventory. Each test stocks an
 * ad or leaves the inventory empty, grants permissions and builds the activity. It then clicks,
 * presses back or advances the main looper's clock, and inspects the started intents, view texts
 * and VivoAd log lines. The time and intent helpers come from SplashActivityTest. The inventory is
 * static and survives between tests, so the After method empties it to keep one test's ads out of
 * the next.
 */
package org.garlebex.vms.media;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.garlebex.vms.media.SplashActivityTest.assertOpened;
import static org.garlebex.vms.media.SplashActivityTest.assertRefusalOpensAppSettings;
import static org.garlebex.vms.media.SplashActivityTest.idleAndNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.AdInventory;

import org.garlebex.player.PlayerMainActivity;
import org.garlebex.player.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeSplashActivityTest {
    /**
     * These are the three permissions the native splash is expected to ask for. The last test
     * shows that refusing location alone still lets the splash run.
     */
    private static final String[] ALL = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION};

    @After
    public void emptyInventory() {
        AdInventory.clear();
    }

    /**
     * Grants are set before the activity is built, so they are in place when it checks them during
     * setup; with no arguments nothing is granted.
     */
    private static NativeSplashActivity start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(NativeSplashActivity.class).setup().get();
    }

    private static String text(NativeSplashActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    /** What the ad reported to the ad server, in order. */
    private static String reports() {
        // Each line logged under VivoAd becomes one entry ending in a semicolon, in log order, so
        // the string grows with every exposure or click.
        StringBuilder reports = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoAd")) {
            reports.append(item.msg).append(';');
        }
        return reports.toString();
    }

    @Test
    public void withoutAdCountsDownToMainScreen() {
        NativeSplashActivity splash = start(ALL);
        // With an empty inventory the ad container stays hidden and the button counts down from 7.
        // Nothing starts in the first 7 s, and the main screen opens within the eighth second.
        assertEquals(View.GONE, splash.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals("7s跳转", text(splash, R.id.intent_activity));
        assertNull(idleAndNext(splash, 7));
        assertOpened(PlayerMainActivity.class, idleAndNext(splash, 1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMainScreenAtOnceAndCountdownThenNothingMore() {
        NativeSplashActivity splash = start(ALL);
        // Tapping the countdown button skips: the main screen starts at once. The 10 s idle
        // afterwards shows that the countdown does not fire a second start.
        splash.findViewById(R.id.intent_activity).performClick();
        assertOpened(PlayerMainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertNull(idleAndNext(splash, 10));
    }

    @Test
    public void backDuringCountdownOpensNothingLater() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        ActivityController<NativeSplashActivity> splash = Robolectric.buildActivity(NativeSplashActivity.class).setup();
        // Back during the countdown, then a full teardown, must leave nothing pending: no start is
        // recorded in the next 10 s.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        assertNull(idleAndNext(splash.get(), 10));
    }

    @Test
    public void stockedAdShowsReportsAndSplashClickOpensMainScreenOnce() {
        // The ad has adType 1 and appStatus 0. The exposure must be logged once, during setup,
        // before any click.
        AdInventory.stockNative(Constants.NATIVE_POSITION_ID, new NativeResponse("新片", "今日更新", null, 1, 0));
        NativeSplashActivity splash = start(ALL);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals("exposure: 新片;", reports());
        assertEquals("新片", text(splash, R.id.title_tv));
        assertEquals("今日更新", text(splash, R.id.desc_tv));
        assertEquals("查看详情", text(splash, R.id.action_bn));

        // The action button logs a click, but it neither finishes the splash nor opens anything.
        splash.findViewById(R.id.action_bn).performClick();
        assertEquals("exposure: 新片;click: 新片;", reports());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A click on the whole splash logs a second click and opens the main screen. The idle then
        // checks that the countdown cannot open it again.
        splash.findViewById(R.id.splash).performClick();
        assertOpened(PlayerMainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertEquals("exposure: 新片;click: 新片;click: 新片;", reports());
        assertNull(idleAndNext(splash, 10));
    }

    @Test
    public void appAdAsksToInstallOnlyWhenNotInstalled() {
        // Both ads have adType 2: appStatus 1 gives 查看详情 and appStatus 0 gives 点击安装. Clearing in
        // between keeps the first ad out of the list that the second activity receives.
        AdInventory.stockNative(Constants.NATIVE_POSITION_ID, new NativeResponse("应用", "", null, 2, 1));
        assertEquals("查看详情", text(start(ALL), R.id.action_bn));
        AdInventory.clear();
        AdInventory.stockNative(Constants.NATIVE_POSITION_ID, new NativeResponse("应用", "", null, 2, 0));
        assertEquals("点击安装", text(start(ALL), R.id.action_bn));
    }

    @Test
    public void refusalOpensAppSettingsButRefusedLocationAloneStillShowsSplash() {
        // With nothing granted the splash requests permissions; denying all three under code 100
        // must open the settings page.
        assertRefusalOpensAppSettings(start(), 100, ALL,
                new int[] {PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});

        NativeSplashActivity splash = start(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // Pops the permission-request intent recorded during setup, so the idle below sees only
        // what the splash starts afterwards.
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(100, new String[] {ACCESS_FINE_LOCATION}, new int[] {PERMISSION_DENIED});
        // When only location is refused, no settings page opens and no ad shows, and the same 7 s
        // countdown leads to the main screen.
        assertEquals(View.GONE, splash.findViewById(R.id.native_ad_container).getVisibility());
        assertNull(idleAndNext(splash, 7));
        assertOpened(PlayerMainActivity.class, idleAndNext(splash, 1));
    }
}
