/*
 * Robolectric tests for PrayerForegroundService and LockScreenActivity. Prayer times go into the
 * Flutter shared preferences under cached_ keys, and the service is built with a shadow
 * accelerometer, then created and started. The tests read the foreground notification 88888, the
 * alert 88889, the shadow sensor listeners and the shadow keyguard. Triggers arrive either as
 * broadcasts followed by idling the main looper, or as sensor events sent straight to the
 * listeners.
 */
package org.fennetia.iqamah

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import unnamed.PrayerCheckTask

// "00:00" is never later than the clock and "24:00".."24:30" always are, so no result depends on the time of day.
@RunWith(RobolectricTestRunner::class)
class PrayerForegroundServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(NotificationManager::class.java)
    private val acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private val keyguard = shadowOf(app.getSystemService(KeyguardManager::class.java))

    private fun prefs(vararg kv: Pair<String, Any>) {
        val e = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
        // Only strings and booleans are written; any other value fails the Boolean cast.
        for ((k, v) in kv) if (v is String) e.putString(k, v) else e.putBoolean(k, v as Boolean)
        e.commit()
    }

    private fun start() = Robolectric.buildService(PrayerForegroundService::class.java).also {
        // The sensor is added before create() and startCommand, so the accelerometer is there when
        // the service looks for it.
        shadowOf(it.get().getSystemService(SensorManager::class.java)).addSensor(acc)
    }.create().startCommand(0, 1)

    private fun text(n: Notification?, key: String) = n!!.extras.getCharSequence(key).toString()
    private fun alert() = shadowOf(nm).getNotification(88889)
    private fun broadcast(action: String) {
        app.sendBroadcast(Intent(action))
        // Idling the main looper delivers the broadcast to registered receivers before the caller
        // checks for an alert.
        shadowOf(Looper.getMainLooper()).idle()
    }
    /**
     * Sends one reading with only the z axis set, stamped with timestamp 1.
     */
    private fun move(s: PrayerForegroundService, z: Float) = shadowOf(s.getSystemService(SensorManager::class.java))
        .sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, floatArrayOf(0f, 0f, z)).setTimestamp(1).build())

    @Test
    fun startPostsTheStatusNotificationAndTheTaskRefreshesIt() {
        prefs("flutter.cached_fajr" to "00:00", "flutter.cached_dhuhr" to "24:00", "flutter.cached_asr" to "24:10",
            "flutter.cached_maghrib" to "24:20", "flutter.cached_isha" to "24:30")
        val s = start().get()
        val status = nm.getNotificationChannel("prayer_service_v2")
        assertEquals(NotificationManager.IMPORTANCE_LOW, status.importance)
        assertEquals(Notification.VISIBILITY_PUBLIC, status.lockscreenVisibility)
        val alarm = nm.getNotificationChannel("prayer_alarm_display")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, alarm.importance)
        assertTrue(alarm.sound != null && alarm.shouldVibrate() && alarm.shouldShowLights())

        assertEquals(88888, shadowOf(s).lastForegroundNotificationId)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, s.foregroundServiceType)
        val n = shadowOf(s).lastForegroundNotification
        assertEquals("prayer_service_v2", n.channelId)
        // The title names the first time later than the clock. 00:00 never is, so Dhuhr at 24:00
        // is next.
        assertEquals("Dhuhr at 24:00", text(n, Notification.EXTRA_TITLE))
        assertEquals("Fajr 00:00 | Dhuhr 24:00 | Asr 24:10 | Maghrib 24:20 | Isha 24:30", text(n, Notification.EXTRA_TEXT))
        assertEquals("Fajr: 00:00  |  Dhuhr: 24:00  |  Asr: 24:10\nMaghrib: 24:20  |  Isha: 24:30",
            text(n, Notification.EXTRA_BIG_TEXT))
        assertTrue(n.flags and Notification.FLAG_ONGOING_EVENT != 0 && n.extras.getBoolean(Notification.EXTRA_COLORIZED))
        assertEquals(0xFF059669.toInt(), n.color)
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)

        prefs("flutter.cached_dhuhr" to "00:00")
        // With Dhuhr moved to 00:00, one run of the task rebuilds notification 88888 with Asr as
        // next and raises no alert.
        PrayerCheckTask(s).run()
        assertEquals("Asr at 24:10", text(shadowOf(nm).getNotification(88888), Notification.EXTRA_TITLE))
        assertNull(alert())
    }

    @Test
    fun missingTimesShowDashesAndAfterIshaFajrIsNext() {
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab")) // a clock in native digits
        // Asr is written without the flutter. prefix and still shows, so the service also reads
        // that key. Prayers with no time print as --:--.
        prefs("flutter.cached_fajr" to "00:00", "cached_asr" to "24:00")
        val s = start().get()
        val n = shadowOf(s).lastForegroundNotification
        assertEquals("Asr at 24:00", text(n, Notification.EXTRA_TITLE))
        assertEquals("Fajr 00:00 | Dhuhr --:-- | Asr 24:00 | Maghrib --:-- | Isha --:--", text(n, Notification.EXTRA_TEXT))
        prefs("cached_asr" to "00:00")
        // With every known time at 00:00, none is later than the clock, so the summary wraps round
        // to Fajr.
        assertEquals("Fajr at 00:00", s.buildPrayerSummary().name)
    }

    @Test
    fun screenOnWhileLockedPowerAndMovementRaiseTheAlarm() {
        val c = start()
        val s = c.get()
        keyguard.setKeyguardLocked(true)
        broadcast(Intent.ACTION_SCREEN_ON)
        val a = alert()
        assertEquals("prayer_alarm_display", a.channelId)
        assertEquals(Notification.CATEGORY_ALARM, a.category)
        // With no times stored, the alert still names Fajr, with dashes for its time.
        assertEquals("Fajr at --:--", text(a, Notification.EXTRA_TITLE))
        assertEquals(LockScreenActivity::class.java.name, shadowOf(a.fullScreenIntent).savedIntent.component!!.className)
        // Each trigger runs after the previous alert is cancelled, so a fresh alert proves that
        // this trigger raised it.
        for (trigger in listOf({ broadcast(Intent.ACTION_POWER_CONNECTED) }, { move(s, 20f) })) {
            nm.cancel(88889)
            trigger()
            assertNotNull(alert())
        }

        val sensors = shadowOf(s.getSystemService(SensorManager::class.java))
        // After destroy, the alert is gone, the refresh timer is cleared, the sensor listener is
        // unregistered and a screen-on broadcast raises nothing.
        c.destroy()
        assertNull(alert())
        assertNull(s.refreshTimer)
        assertFalse(sensors.hasListener(s.sensorListener))
        broadcast(Intent.ACTION_SCREEN_ON)
        assertNull(alert())
    }

    @Test
    fun flagsOffUnlockedKeyguardAndMovesInsideTheWindowRaiseNothing() {
        prefs("flutter.show_on_wake" to false)
        val s = start().get()
        keyguard.setKeyguardLocked(true)
        broadcast(Intent.ACTION_SCREEN_ON)
        assertNull(alert())
        prefs("flutter.show_on_wake" to true, "flutter.show_on_charge" to false)
        broadcast(Intent.ACTION_POWER_CONNECTED)
        assertNull(alert())
        keyguard.setKeyguardLocked(false)
        broadcast(Intent.ACTION_SCREEN_ON)
        assertNull(alert())

        // A reading equal to gravity, as for a phone at rest, raises no alert.
        move(s, SensorManager.GRAVITY_EARTH)
        assertNull(alert())
        // The first reading of 20 raises an alert and starts a quiet window. After the cancel, a
        // second reading inside the window raises nothing until lastMovementAlertMillis is moved
        // 10 000 ms back.
        move(s, 20f)
        nm.cancel(88889)
        move(s, 20f)
        assertNull(alert())
        s.lastMovementAlertMillis -= 10_000
        move(s, 20f)
        assertNotNull(alert())
    }

    @Test
    fun lockScreenActivityShowsOverTheKeyguardAndATapClosesIt() {
        // Locked, as the alert opens it, and unlocked, as showLockScreen from inside the app opens it.
        for (locked in listOf(true, false)) {
            keyguard.setKeyguardLocked(locked)
            val a = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
            // In both keyguard states the activity must show when locked, turn the screen on and
            // keep it on.
            assertTrue(shadowOf(a).showWhenLocked && shadowOf(a).turnScreenOn)
            assertTrue(a.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
            assertEquals(0xFF050818.toInt(), (a.window.decorView.background as ColorDrawable).color)
            val overlay = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            // A down event alone leaves the activity open, and the matching up event finishes it,
            // so it takes a full tap to close the screen.
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            assertFalse(a.isFinishing)
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
            assertTrue(a.isFinishing)
        }
    }
}
