/*
 * Launches the app, creates the home screen widget and waits for its team names to fill in. The
 * test then checks the shown texts and that the widget's button sends an app widget update
 * broadcast.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WidgetTest extends AppTest {

    @Test
    public void widgetShowsTheLiveMatchTeamsAndItsButtonAsksForAnUpdate() {
        // the widget reads the live-score address that the app stored when it was started
        launch();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(BPLWidgetProvider.class, R.layout.simple_widget);
        waitFor("the teams", () -> !((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.tvTeam1Name)).getText().toString().isEmpty());
        List<String> shown = texts(shadowOf(manager).getViewFor(id));
        assertEquals("Chittagong Kings", shown.get(0));
        // Only the form of the middle text is checked, exactly three digits, not its value.
        assertTrue(shown.get(1).matches("\\d{3}"));
        assertEquals("Rajshahi Kings", shown.get(2));

        shadowOf(manager).getViewFor(id).findViewById(R.id.actionButton).performClick();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast, not any earlier one, must be the update request.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
