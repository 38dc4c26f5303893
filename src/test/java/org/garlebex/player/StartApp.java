/*
 * The test drives the launch loop and prints each step. print turns an activity's window into the
 * list of strings it shows, and collect walks the view tree depth first to fill that list. Nothing
 * is asserted, so the printed lines are the result. If nothing starts within 30 simulated seconds,
 * next stays null and the test ends with an exception.
 */
package org.garlebex.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the host would: the user grants the permissions, each launcher activity of
 * the manifest is started, and time runs until the splash moves on. Prints each screen it passes.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads every permission the manifest requests and grants all of them before any activity
        // is built, as a user who accepts everything would.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // Finds every MAIN/LAUNCHER entry in this package, so each launcher splash is run in turn,
        // however many the manifest declares.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> splash =
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() moves the activity through create, start, resume and visible, as a real
            // launch would.
            Activity activity = Robolectric.buildActivity(splash).setup().get();
            Intent next = null;
            // The loop polls once per simulated second: it prints, advances the main looper one
            // second, then pops any started intent, and it stops at the first start or after 30
            // rounds. For example, a start during the eighth second is found after the round
            // printed as 7s.
            for (int second = 0; next == null && second < 30; second++) {
                print(activity, second + "s");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The next screen is built with the splash's own intent, so it sees whatever the
            // splash put in it.
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            print(main, "->");
        }
    }

    private static void print(Activity activity, String when) {
        List<CharSequence> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(when + " " + activity.getClass().getSimpleName() + ": " + texts);
    }

    private static void collect(View view, List<CharSequence> texts) {
        // A hidden view hides its whole subtree, so the walk skips it; INVISIBLE and GONE are
        // treated alike.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only strings with content.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
