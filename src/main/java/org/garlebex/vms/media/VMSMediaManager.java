/*
 * Keeps the application context of the context given to initContext, so an activity passed in is
 * not held.
 */
package org.garlebex.vms.media;

import android.content.Context;

/**
 * Holds the application context for the media module.
 */
public class VMSMediaManager {
    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
