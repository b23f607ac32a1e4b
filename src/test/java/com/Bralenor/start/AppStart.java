package com.Bralenor.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.Bralenor.support.Device;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import server.StubServer;

/**
 * The app's start (README): with the stub server on the app's default port and the device placed in
 * Dhaka with location allowed, the home screen first takes the store for the device's location (the
 * app's own location request), then the launcher opens it; writes target/start/screen.png and
 * target/start/texts.txt (its visible texts).
 * Run with: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Device.port());
        try {
            Device.startProviders();
            Device.takeStoreAt(23.7925, 90.4078);

            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            Device.settle();

            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File dir = new File("target/start");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = Device.texts(root);
            Files.write(new File(dir, "texts.txt").toPath(), texts, StandardCharsets.UTF_8);
            System.out.println("[AppStart] " + launcher.getSimpleName() + " shown: " + dir.getAbsolutePath()
                    + "/screen.png and texts.txt:\n" + String.join("\n", texts));
        } finally {
            server.stop();
        }
    }
}
