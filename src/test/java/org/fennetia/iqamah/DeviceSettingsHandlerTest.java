/*
 * Robolectric tests for the two method channels MainActivity registers: ringer and do-not-disturb
 * calls on the silent channel, and service, lock-screen and settings-screen calls on the
 * lockscreen channel. Each test builds a fresh activity and drives it through ChannelCall. It then
 * checks the shadowed NotificationManager and AudioManager, the intents started and the shared
 * preferences.
 */
package org.fennetia.iqamah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsHandlerTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    private final SharedPreferences saved = activity.getSharedPreferences("iqamah_silent", Context.MODE_PRIVATE);

    private void call(String channel, String method, String outcome, Object value) {
        ChannelCall c = ChannelCall.send(activity, channel, method);
        // Outcome and value are joined into one string, so either mismatch fails with one message
        // labelled by the method name. A null value compares as the text null.
        assertEquals(method, outcome + " " + value, c.outcome + " " + c.value);
    }

    private void silent(String method, Object value) {
        call(activity.silentChannel, method, "success", value);
    }

    private void lock(String method, Object value) {
        call(activity.lockscreenChannel, method, "success", value);
    }

    /**
     * Each call takes the next intent from the shadow's queue of started activities, and returns
     * null once nothing else was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers a default activity for the bare action, so an intent carrying only that action
     * resolves to it. This lets the fallbacks that check resolvability choose that screen.
     */
    private void resolvable(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "settings";
        info.activityInfo.name = action;
        info.isDefault = true;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    @Test
    public void ringerCallsSwitchSaveAndRestore() {
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        silent("hasDndAccess", true);
        silent("setRingerVibrate", true);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, nm.getCurrentInterruptionFilter());
        // The first switch away from normal saves the mode the phone had under
        // previous_ringer_mode, so restoreRinger can return to it.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, saved.getInt("previous_ringer_mode", -1));
        // Going from vibrate to silent keeps the saved mode: the restore below still returns to
        // normal, not to vibrate.
        silent("setRingerSilent", true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, nm.getCurrentInterruptionFilter());
        silent("restoreRinger", true);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        silent("requestDndAccess", true);
        Intent settings = started();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, settings.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void serviceCallsStartStopAndReportTheFlag() {
        ComponentName service = new ComponentName(activity, PrayerForegroundService.class);
        lock("startPrayerService", true);
        assertEquals(service, shadowOf(activity).getNextStartedService().getComponent());
        lock("stopPrayerService", true);
        assertEquals(service, shadowOf(activity.getApplication()).getNextStoppedService().getComponent());
        // The answer comes from the flutter.lock_screen_service_enabled preference, not from the
        // service. It stays false after the start and stop above until the flag is written true.
        lock("isServiceRunning", false);
        activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.lock_screen_service_enabled", true).commit();
        lock("isServiceRunning", true);
    }

    @Test
    public void screenCallsStartTheirScreens() {
        lock("showLockScreen", true);
        Intent panel = started();
        assertEquals(LockScreenActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, panel.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        String[][] screens = {
            {"openWallpaperPicker", "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"},
            {"openScreenSaverSettings", "android.settings.DREAM_SETTINGS"},
            {"openLockScreenNotifSettings", "com.samsung.android.settings.LOCK_SCREEN_NOTIFICATION_SETTINGS"},
            {"openAppNotifSettings", Settings.ACTION_APP_NOTIFICATION_SETTINGS}};
        Intent screen = null;
        for (String[] s : screens) {
            lock(s[0], true);
            screen = started();
            assertEquals(s[1], screen.getAction());
        }
        // Only the last screen in the loop, app notification settings, is checked for the package
        // extra, since screen holds the last intent started.
        assertEquals("org.fennetia.iqamah", screen.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void withoutDndAccessNothingChangesAndRestoreFallsBackToNormal() {
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        int filter = nm.getCurrentInterruptionFilter();
        silent("hasDndAccess", false);
        for (String m : new String[] {"setRingerSilent", "setRingerVibrate", "restoreRinger"}) {
            // Without notification policy access, each ringer change answers NO_DND_ACCESS. The
            // asserts below show that nothing changed and nothing was saved.
            call(activity.silentChannel, m, "error", "NO_DND_ACCESS");
        }
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(filter, nm.getCurrentInterruptionFilter());
        assertFalse(saved.contains("previous_ringer_mode"));

        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        // With access granted and no saved mode, restoreRinger falls back to the normal ringer and
        // the ALL filter, which undoes the NONE filter set here.
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        silent("restoreRinger", true);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());

        // A string stored where an int is expected makes restoreRinger fail with the generic ERROR
        // code.
        saved.edit().putString("previous_ringer_mode", "loud").commit();
        call(activity.silentChannel, "restoreRinger", "error", "ERROR");
        // Each channel answers notImplemented to the other channel's methods.
        call(activity.silentChannel, "startPrayerService", "notImplemented", null);
        call(activity.lockscreenChannel, "getCurrentRingerMode", "notImplemented", null);
    }

    @Test
    public void unresolvableScreensFallBackOrAnswerFalse() {
        // startActivity now refuses intents that nothing resolves, so the calls below answer false
        // and start nothing until resolvable registers a target.
        shadowOf(activity.getApplication()).checkActivities(true);
        silent("requestDndAccess", false);
        for (String m : new String[] {"openWallpaperPicker", "openLockScreenNotifSettings", "openAppNotifSettings"}) {
            lock(m, false);
        }
        assertNull(started());

        // With only display settings resolvable, the wallpaper picker and the screen saver both
        // fall back to it. The lock-screen notification call falls back to notification listener
        // settings, then prefers the lock-screen settings action once that resolves.
        resolvable(Settings.ACTION_DISPLAY_SETTINGS);
        resolvable(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        for (String m : new String[] {"openWallpaperPicker", "openScreenSaverSettings"}) {
            lock(m, true);
            assertEquals(Settings.ACTION_DISPLAY_SETTINGS, started().getAction());
        }
        lock("openLockScreenNotifSettings", true);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started().getAction());
        resolvable("android.settings.LOCK_SCREEN_SETTINGS");
        lock("openLockScreenNotifSettings", true);
        assertEquals("android.settings.LOCK_SCREEN_SETTINGS", started().getAction());
    }
}
