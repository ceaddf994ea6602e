/*
 * Robolectric tests for the home-screen widget. placeWidget writes the given times into the
 * Flutter preferences in prayer order, creates a widget through the shadow AppWidgetManager and
 * returns its view. The tests read that view's text fields back. They check the five times, which
 * time is shown as next, and that a tap opens MainActivity.
 */
package org.fennetia.iqamah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class PrayerWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private View placeWidget(String... times) {
        String[] keys = {"fajr", "dhuhr", "asr", "maghrib", "isha"};
        // Passing fewer than five times leaves the later keys unwritten, as the second test does
        // for the last three prayers.
        for (int i = 0; i < times.length; i++) {
            app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                    .putString("flutter.cached_" + keys[i], times[i]).commit();
        }
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        return widgets.getViewFor(widgets.createWidget(PrayerWidgetProvider.class, R.layout.prayer_widget_layout));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCachedTimesAndOpensTheAppOnTap() {
        View root = placeWidget("05:10", "12:30", "15:40", "18:05", "19:30");
        assertEquals("05:10", text(root, R.id.widget_fajr));
        assertEquals("12:30", text(root, R.id.widget_dhuhr));
        assertEquals("15:40", text(root, R.id.widget_asr));
        assertEquals("18:05", text(root, R.id.widget_maghrib));
        assertEquals("19:30", text(root, R.id.widget_isha));
        // The clock pattern is a hidden (empty) string, so every known time is "later" and the first one is next.
        assertEquals("05:10", text(root, R.id.widget_next_time));
        assertEquals("", text(root, R.id.widget_next_prayer));

        // The click is sent to the widget root, so the whole widget opens the app, not one text
        // field.
        root.findViewById(R.id.widget_root).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void missingTimesShowPlaceholdersAndAreNeverNext() {
        View root = placeWidget("--:--", "12:30");
        // An explicit --:-- and an unwritten key both show the placeholder, and neither is picked
        // as next, so the next time is Dhuhr's 12:30.
        assertEquals("--:--", text(root, R.id.widget_fajr));
        assertEquals("--:--", text(root, R.id.widget_isha));
        assertEquals("12:30", text(root, R.id.widget_next_time));
    }
}
