/*
 * Refreshes every home-screen widget instance from the five prayer times that the Flutter side
 * caches in shared preferences. For each widget ID it builds new RemoteViews, makes a tap open the
 * app's launch activity, and fills in the five times. It then works out the next prayer by
 * comparing each time string with the current time as text, and pushes the views to
 * AppWidgetManager. Times are ordered with String.compareTo, so the result follows clock order
 * only when the stored times and the formatted current time share one fixed-width format.
 */
package org.fennetia.iqamah;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.ParamChecks;
import unnamed.PrayerTime;
import unnamed.CollectionUtils;

public final class PrayerWidgetProvider extends AppWidgetProvider {
    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ParamChecks.checkParameter("context", context);
        ParamChecks.checkParameter("appWidgetManager", appWidgetManager);
        ParamChecks.checkParameter("appWidgetIds", appWidgetIds);
        int length = appWidgetIds.length;
        int i = 0;
        // Preferences and the clock are read again for each widget ID, so every instance gets the
        // same content.
        while (i < length) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.prayer_widget_layout);
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // If the package has no launch activity, the widget is left without a click action.
            if (launchIntentForPackage != null) {
                // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
                // Request code 0 is shared, so all instances reuse one PendingIntent, and
                // FLAG_UPDATE_CURRENT refreshes it.
                remoteViews.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0, launchIntentForPackage, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
            // The Flutter shared_preferences plugin stores its values in this file on Android,
            // with keys prefixed by "flutter.".
            SharedPreferences sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            String storedFajr = sharedPreferences.getString("flutter.cached_fajr", "--:--");
            // The placeholder is also used when the lookup yields null, so the text views never
            // receive null.
            if (storedFajr == null) {
                storedFajr = "--:--";
            }
            String fajr = storedFajr;
            String storedDhuhr = sharedPreferences.getString("flutter.cached_dhuhr", "--:--");
            if (storedDhuhr == null) {
                storedDhuhr = "--:--";
            }
            String dhuhr = storedDhuhr;
            String storedAsr = sharedPreferences.getString("flutter.cached_asr", "--:--");
            if (storedAsr == null) {
                storedAsr = "--:--";
            }
            String asr = storedAsr;
            String storedMaghrib = sharedPreferences.getString("flutter.cached_maghrib", "--:--");
            if (storedMaghrib == null) {
                storedMaghrib = "--:--";
            }
            String maghrib = storedMaghrib;
            String storedIsha = sharedPreferences.getString("flutter.cached_isha", "--:--");
            if (storedIsha == null) {
                storedIsha = "--:--";
            }
            String isha = storedIsha;
            remoteViews.setTextViewText(R.id.widget_fajr, fajr);
            remoteViews.setTextViewText(R.id.widget_dhuhr, dhuhr);
            remoteViews.setTextViewText(R.id.widget_asr, asr);
            remoteViews.setTextViewText(R.id.widget_maghrib, maghrib);
            remoteViews.setTextViewText(R.id.widget_isha, isha);
            // Taken once per widget and compared as a string against each prayer time.
            String now = new SimpleDateFormat("", Locale.US).format(new Date());
            List prayers = CollectionUtils.listOf(new PrayerTime("", fajr), new PrayerTime("", dhuhr), new PrayerTime("", asr), new PrayerTime("Maghrib", maghrib), new PrayerTime("Isha", isha));
            // First prayer later than now with a known time; otherwise fall back to Fajr.
            Iterator iterator = prayers.iterator();
            String candidateName;
            String candidateTime;
            while (true) {
                // No later prayer exists, for example after Isha, so the result wraps to the Fajr
                // time.
                if (!iterator.hasNext()) {
                    candidateTime = fajr;
                    candidateName = "";
                    break;
                }
                PrayerTime prayerTime = (PrayerTime) iterator.next();
                candidateName = (String) prayerTime.name;
                candidateTime = (String) prayerTime.time;
                ParamChecks.checkNotNull(now);
                // Example: with times 05:10, 12:30, 15:45, 18:20 and 19:50 and now at 16:00, the
                // first three do not compare greater, so the loop stops at Maghrib with 18:20. The
                // placeholder check skips a prayer whose time is unknown.
                if (candidateTime.compareTo(now) > 0 && !candidateTime.equals("--:--")) {
                    break;
                }
            }
            // These defaults remain when no prayer is later than now, which gives the same Fajr
            // fallback as the first loop.
            String nextName = "";
            String nextTime = fajr;
            // The second pass repeats the test of the first and copies its result only when some
            // known time is later than now.
            if (!prayers.isEmpty()) {
                Iterator laterIterator = prayers.iterator();
                while (true) {
                    if (!laterIterator.hasNext()) {
                        break;
                    }
                    PrayerTime laterPrayer = (PrayerTime) laterIterator.next();
                    String time = (String) laterPrayer.time;
                    ParamChecks.checkNotNull(now);
                    if (time.compareTo(now) > 0) {
                        if (!ParamChecks.areEqual(laterPrayer.time, "--:--")) {
                            nextName = candidateName;
                            nextTime = candidateTime;
                            break;
                        }
                    }
                }
            }
            remoteViews.setTextViewText(R.id.widget_next_prayer, nextName);
            remoteViews.setTextViewText(R.id.widget_next_time, nextTime);
            // Replaces the whole content of this widget instance with the views built above.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            i++;
        }
    }
}
