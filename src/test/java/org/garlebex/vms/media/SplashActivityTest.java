/*
 * These tests cover the ad splash screen, and the file also exports static helpers used by
 * NativeSplashActivityTest. idleAndNext advances the main looper and pops the next started intent.
 * assertOpened compares the intent's target class. assertRefusalOpensAppSettings plays out a
 * refused permission dialog. getNextStartedActivity consumes what it returns, so each helper call
 * sees only the starts since the previous one. AdInventory is cleared after each test because its
 * collections are static.
 */
package org.garlebex.vms.media;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.AdInventory;

import org.garlebex.player.PlayerMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Only these two are granted here, and the refusal test expects the splash to request exactly
     * these, in this order.
     */
    private static final String[] NEEDED = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};

    @After
    public void emptyInventory() {
        AdInventory.clear();
    }

    /**
     * With granted false no grant is made, so the splash has to ask for permissions during setup.
     */
    private static ActivityController<SplashActivity> start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NEEDED);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Lets time pass, then tells which activity the splash started, if any. */
    static Intent idleAndNext(Activity activity, int seconds) {
        // idleFor runs every task due within the span, delayed ones included, so a countdown tick
        // or a delayed dismissal falling inside it fires here; 0 seconds runs only the tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpened(Class<?> screen, Intent intent) {
        // A null intent throws NullPointerException here before any comparison, so callers pass
        // only intents they expect to exist.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The system answers the permission dialog; the splash must open its own settings page. */
    static void assertRefusalOpensAppSettings(Activity splash, int requestCode, String[] asked, int[] results) {
        // The permission request shows up as the first recorded start, carrying this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(splash).getNextStartedActivity().getAction());
        // The callback is called directly with the given code and results, standing in for the
        // system's answer to the dialog.
        splash.onRequestPermissionsResult(requestCode, asked, results);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        // The intent must open this app's own details page, and the splash must finish. The 10 s
        // idle then checks that no main screen follows later.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:org.garlebex.player", settings.getDataString());
        assertTrue(splash.isFinishing());
        assertNull(idleAndNext(splash, 10));
    }

    @Test
    public void withoutAdOpensMainScreenShowingAppName() {
        ActivityController<SplashActivity> splash = start(true);
        // With no stocked ad, the splash ad posts onNoAD at once, so running the tasks already due
        // is enough for the main screen to start.
        Intent next = idleAndNext(splash.get(), 0);
        assertEquals(Constants.MAIN_ACTIVITY, next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The first child of android.R.id.content is the root set by setContentView, and its text
        // equals Constants.APP_TITLE.
        PlayerMainActivity main = Robolectric.buildActivity(PlayerMainActivity.class, next).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals("播放器", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void dismissedAdGoesOnAtOnceInForegroundAndOnlyOnResumeWhenPaused() {
        // A stocked ad is shown at once and dismissed 5000 ms later. Idling 0 s starts nothing,
        // and the 10 s idle covers the dismissal, which opens the main screen.
        AdInventory.stockSplash(Constants.SPLASH_POSITION_ID);
        ActivityController<SplashActivity> foreground = start(true);
        assertNull(idleAndNext(foreground.get(), 0));
        assertOpened(PlayerMainActivity.class, idleAndNext(foreground.get(), 10));

        ActivityController<SplashActivity> paused = start(true);
        assertNull(idleAndNext(paused.get(), 0));
        // The screen is paused before the dismissal fires, so the dismissal must neither start nor
        // finish anything. The main screen then opens on resume with no further idle.
        paused.pause();
        assertNull(idleAndNext(paused.get(), 10));
        assertFalse(paused.get().isFinishing());
        paused.resume();
        assertOpened(PlayerMainActivity.class, shadowOf(paused.get()).getNextStartedActivity());
    }

    @Test
    public void refusalOrOtherRequestCodeOpensAppSettingsInsteadOfMainScreen() {
        SplashActivity refused = start(false).get();
        // Without grants, setup must request NEEDED exactly.
        assertArrayEquals(NEEDED, shadowOf(refused).getLastRequestedPermission().requestedPermissions);
        // Code 1024 with one denial and code 1 with both granted must each open settings, so an
        // unexpected request code counts as a refusal.
        assertRefusalOpensAppSettings(refused, 1024, NEEDED, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        assertRefusalOpensAppSettings(start(false).get(), 1, NEEDED,
                new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
    }

    @Test
    public void backKeyDoesNotLeaveTheAd() {
        AdInventory.stockSplash(Constants.SPLASH_POSITION_ID);
        SplashActivity splash = start(true).get();
        // A full back press, down then up, goes through dispatchKeyEvent while the ad is up, and
        // the splash must not finish.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
    }
}
