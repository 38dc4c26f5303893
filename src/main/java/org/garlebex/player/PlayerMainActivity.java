/*
 * Shows the player's main layout and nothing else; it keeps no state and ignores its start intent.
 */
package org.garlebex.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * 播放器主界面，两个开屏页结束后进入
 */
public class PlayerMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_main);
    }
}
