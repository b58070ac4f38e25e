/*
 * Runs the app inside Robolectric to look at it: it starts the replacement server, launches
 * LandingActivity through a launcher intent, waits for the server's menu and optionally taps one
 * item. It then prints the menu titles, the shown activity's name and its texts, and with native
 * graphics draws the window to a PNG.
 */
package com.weltetro.bpllive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * The start (not a test): launches LandingActivity as the launcher does against the replacement
 * server, taps the menu item named by -Dmenu if one is given, prints the texts on screen and,
 * where native graphics load, writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LandingActivity.class);
        // setup drives the activity through create, start and resume, which sends the settings
        // request.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, launcher).setup().get();
        // Fixture appears only after getMenuItems has filled the menu, so this waits for both
        // server answers.
        AppTest.waitFor("the menu", () -> AppTest.menuItem(landing, "Fixture") != null);
        settle();

        Activity shown = landing;
        String menu = System.getProperty("menu", "");
        if (!menu.isEmpty()) {
            AppTest.tapMenu(landing, menu);
            settle();
            // A fragment screen starts no activity and leaves shown as the landing one; an item
            // such as Records starts one, which is built here from its class name with the same
            // intent.
            Intent next = shadowOf(landing).getNextStartedActivity();
            if (next != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                settle();
            }
        }

        Toolbar toolbar = landing.findViewById(R.id.toolbar);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            items.append(i == 0 ? "" : " | ").append(toolbar.getMenu().getItem(i).getTitle());
        }
        System.out.println("== Menu: " + items);
        System.out.println("== Screen: " + shown.getClass().getSimpleName());
        for (String text : AppTest.screen(shown)) {
            System.out.println(text);
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View decor = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Picture: target/start.png");
        }
    }

    /** Lets the network answers, images and delayed steps arrive. */
    private static void settle() throws InterruptedException {
        // Thirty rounds move the looper clock 3 seconds in all and sleep 1.5 real seconds, so
        // answers from other threads can reach the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
