/*
 * Fixed values read by both splash screens: ad position ids, the fetch timeout, the texts on the
 * ad and the class name of the next screen.
 */
package org.garlebex.vms.media;

/**
 * Values shared by the splash screens.
 */
public class Constants {
    /** Ad position ids: placeholders, the real ones belong to the media's account. */
    public static final String SPLASH_POSITION_ID = "splash-position-id";
    /**
     * The native splash tests stock their ad under this id and expect it to appear.
     */
    public static final String NATIVE_POSITION_ID = "native-position-id";
    /** Splash ad request timeout in ms. */
    public static final int FETCH_TIMEOUT = 3000;
    /** Shown on the splash ad. */
    public static final String APP_TITLE = "播放器";
    public static final String APP_DESC = "看视频，听音乐";
    /** Opened by SplashActivity through Class.forName. */
    public static final String MAIN_ACTIVITY = "org.garlebex.player.PlayerMainActivity";
}
