/*
 * Launches the app from its launcher intent on a simulated Wi-Fi connection. It then follows up to
 * five screens that each screen starts in turn, printing each one's name. At the end it prints the
 * last screen's class and the texts visible on it.
 */
package com.powertech.ccgn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: launches the manifest's launcher activity as Android does, on a phone
 * that is on Wi-Fi, follows the screens it opens and prints the one it reaches with its texts.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Wi-Fi is set before launch so the first screen already sees a connection.
        TestUtil.network(ConnectivityManager.TYPE_WIFI);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = TestUtil.launch(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher);
        System.out.println("started: " + screen.getClass().getSimpleName());
        // The cap of five hops keeps a chain of screens that keep starting one another from
        // looping without end.
        for (int i = 0; i < 5; i++) {
            final Activity from = screen;
            // The wait's result is ignored. If nothing was started within 3 s, follow returns null
            // and the loop stops.
            TestUtil.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 3000);
            Activity next = TestUtil.follow(from);
            if (next == null) {
                break;
            }
            screen = next;
            System.out.println("opened: " + screen.getClass().getSimpleName());
        }
        System.out.println("screen: " + screen.getClass().getName());
        // Collects the texts of every visible TextView under the window's decor view, in layout
        // order.
        System.out.println("texts: " + TestUtil.texts(screen.getWindow().getDecorView()));
    }
}
