package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.weltetro.bpllive.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubserver.ReplacementServer;

/**
 * Starts the app as a user does, against the replacement server, and reads what its screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ReplacementServer server;
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start();
        server.reset(0);
        Utils.admin_access = 0;
        Utils.event_count = 0;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper half a second longer, so that answers still on their way land too. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor("half a second", () -> System.currentTimeMillis() >= end);
    }

    /** The launcher's start, until its first screen shows the server's data. */
    protected LandingActivity launch() {
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class).setup();
        LandingActivity activity = controller.get();
        waitFor("the menu", () -> menuItem(activity, "Fixture") != null);
        return activity;
    }

    protected static MenuItem menuItem(LandingActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            if (toolbar.getMenu().getItem(i).getTitle().toString().equals(title)) {
                return toolbar.getMenu().getItem(i);
            }
        }
        return null;
    }

    /** Taps the menu item with this title. */
    protected static void tapMenu(LandingActivity activity, String title) {
        MenuItem item = menuItem(activity, title);
        assertNotNull(title, item);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item.getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views under this view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until the activity's screen shows this text. */
    protected static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" in " + screen(activity), () -> screen(activity).contains(text));
    }

    /** Waits until the screen shows this text and no dialog is left open over it. */
    protected static void waitForTextWithNoDialog(Activity activity, String text) {
        waitForText(activity, text);
        waitFor("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Starts the activity that the given one asked for, as the host does. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row view of a list position, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks an item of the popup menu shown last. */
    protected static void clickPopupItem(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no popup item " + title);
    }
}
