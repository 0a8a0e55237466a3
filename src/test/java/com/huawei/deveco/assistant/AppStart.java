/*
 * Drives the app's start end to end under Robolectric: the local cloud server is started, the
 * splash activity is built and set up, the main looper is moved 2.5 s forward, and the activity
 * the splash asked for is built from that very intent. show() idles the looper, prints each
 * visible non-empty text found in the window's view tree through printTexts(), and draws the decor
 * view into a PNG. The one check is that the splash starts some activity; everything else is
 * output for a person to look at.
 */
package com.huawei.deveco.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.deveco.assistant.activity.StartUpActivity;
import com.huawei.deveco.server.LocalCloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host here: the real application, the manifest's launcher
 * activity, the splash's 2.5 s passed on Robolectric's clock, then the screen it opens. Each screen
 * reached is written as a PNG under target/screens/ and the texts it shows are printed.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        LocalCloudServer.start(LocalCloudServer.DEFAULT_PORT);
        ActivityController<StartUpActivity> splash = Robolectric.buildActivity(StartUpActivity.class).setup();
        show("splash", splash.get());
        // Runs every main-looper task that falls due within the next 2500 ms of simulated time,
        // which is when the splash hands over to the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash opened no screen");
        }
        // The intent names its target only by class name, so the class is loaded by reflection;
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Building from the splash's own intent passes its extras along, so the screen gets the
        // same input it would get on a device.
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(type.getSimpleName(), screen);
    }

    private static void show(String name, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + name + " (" + activity.getClass().getName() + ")");
        printTexts(root);
        // A view that was never laid out measures 0 by 0, and createBitmap rejects a zero size, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen name becomes the file name, e.g. "splash" gives target/screens/splash.png,
        // relative to the working directory; mkdirs creates the folder on the first run.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   picture: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so only texts a user
        // could see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
