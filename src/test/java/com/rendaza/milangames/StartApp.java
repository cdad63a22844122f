/*
 * Drives one launch of the app under Robolectric against two local servers that listen on the
 * ports of the app's own base and payment URLs. The launcher activity is built, the main looper
 * clock is moved forward, and the activity it started is built in turn. Its decor view is then
 * drawn into a PNG. Both servers are stopped in the finally block, so a failure while launching or
 * drawing still frees their ports.
 */
package com.rendaza.milangames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.rendaza.milangames.Utility.AppConstent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.GameApiServer;
import standin.PaymentGatewayServer;

/**
 * The start (README: mvn -B test -Dtest=StartApp): brings up the stand-ins, launches the app
 * through the manifest's launcher intent, lets the splash pass, prints the screen that follows
 * and writes a picture of it to target/start-screen.png. Not picked up by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        GameApiServer server = new GameApiServer(AppConstent.APPKeyCode);
        PaymentGatewayServer gateway = new PaymentGatewayServer();
        // The ports come from the same constants the app reads, so its requests reach these two
        // servers.
        server.start(Uri.parse(AppConstent.baseUrl).getPort());
        gateway.start(Uri.parse(AppConstent.paymentGatewayUrl).getPort());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity splash = start(launch);
            // idleFor moves the paused main looper clock 3000 ms ahead and runs what falls due, so
            // a delayed start from the splash has fired before the next started intent is read; if
            // nothing was started that intent is null and start throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            Activity next = start(shadowOf(splash).getNextStartedActivity());
            // Real sleeps between idles give background work, such as calls to the local servers,
            // time to post results back to the main looper: 100 rounds of 30 ms is about 3 s.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("After the splash: " + next.getClass().getSimpleName());
            View root = next.getWindow().getDecorView();
            // createBitmap throws if the decor view has a zero width or height, so the activity
            // must be laid out by now.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
            gateway.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Both intents name an explicit component; its class is loaded by name so setup can take
        // it through create, start and resume.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
