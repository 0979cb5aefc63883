/*
 * Drives the app from launch in a Robolectric run on a 360x740 dp screen and reports what a user
 * would end up seeing. start() builds a launcher intent, or a view intent when the start.link
 * property is set, adds the module extra from start.module, and has Host launch MainPage with it.
 * After the splash time and a short wait for server answers, any screen the first one started is
 * launched in its place, because Robolectric only records such starts and does not run them. The
 * texts of the final screen are printed by a recursive walk, and its decor view is drawn into a
 * PNG under target.
 */
package com.meldalio.iosho;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.meldalio.iosho.common.home.pages.MainPage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: `mvn -B test -Dtest=Start` (optionally -Dstart.link=URL,
 * -Dstart.module=NAME). Prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class Start {

    @Test
    public void start() throws Exception {
        Host.up();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (System.getProperty("start.link") != null) {
            // A link replaces the launcher intent entirely, so the launcher category is lost and
            // the module extra below goes onto the view intent instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.link")));
        }
        if (System.getProperty("start.module") != null) {
            intent.putExtra("module", System.getProperty("start.module"));
        }
        // Pins the component to MainPage whichever intent was built, since a view intent carrying
        // only a URI names no class.
        intent.setClassName(RuntimeEnvironment.getApplication(), MainPage.class.getName());
        Activity screen = Host.start(MainPage.class, intent);
        // Advances the paused main looper's clock by six seconds, so work posted for the splash
        // runs without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the splash
        settle();
        Intent next = Host.nextStarted();
        if (next != null) { // a link or the gate opened another screen: start it as Android would
            System.out.println("START: opened " + next.getComponent().getClassName());
            screen = Host.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            settle();
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("START: screen " + screen.getClass().getName());
        print(decor);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File png = new File("target", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress reports failure by returning false, so a failed encode fails the test
            // instead of leaving an empty file behind.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("START: screenshot " + png.getAbsolutePath());
        Host.closeAll();
    }

    /** Lets the server's answers arrive (two seconds). */
    private static void settle() {
        // Waits on a wall-clock deadline rather than a condition, because the answers arrive over
        // the network in real time; the looper keeps running until two real seconds have passed.
        long end = System.currentTimeMillis() + 2000;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static void print(View v) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped as a whole.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("START: text " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
