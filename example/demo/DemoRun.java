/*
 * Robolectric test that drives the demo end to end. It starts an SdkServer, points the game at it
 * through paysdk.address, builds DemoGameActivity and asks the SDK to start login. It then builds
 * the activity the SDK launched and prints whether the login dialog appeared and which paths the
 * server received.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** The start: SdkServer, the demo game, init, then startlogin and the activity that the SDK started. */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {

    /**
     * Runs the main looper for about a second, a hundred rounds of a 10 ms sleep plus an idle, so
     * replies arriving on other threads can post to main-thread handlers and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer("demo_key");
        // Must be set before the activity is built, because DemoGameActivity reads it in onCreate.
        System.setProperty("paysdk.address", server.address());
        System.out.println("DemoRun: SdkServer at " + server.address());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "demo-android-id");
        DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
        settle();
        MCApiFactory.getMCApi().startlogin(game);
        // Robolectric records started activities instead of launching them, so the intent is taken
        // here and built by hand below.
        Intent started = shadowOf(game).getNextStartedActivity();
        System.out.println("DemoRun: the SDK started " + started.getComponent().getClassName());
        TransparencyActivity login = Robolectric.buildActivity(TransparencyActivity.class, started).setup().get();
        settle();
        System.out.println("DemoRun: login dialog shown: " + (login.getFragmentManager().findFragmentByTag("PlatformLoginDialog") != null));
        for (SdkServer.Request request : server.requests) {
            System.out.println("DemoRun: the server received " + request.path);
        }
        server.stop();
    }
}
