/*
 * Runs as a foreground service that keeps an ongoing notification with the day's prayer times,
 * read from preferences written by a Flutter layer. It can also raise a full-screen alarm
 * notification that opens LockScreenActivity. onStartCommand creates the channels, promotes the
 * service with the status notification and starts a Timer for PrayerCheckTask. onCreate registers
 * a broadcast receiver and an accelerometer listener, and onDestroy undoes both. Both
 * notifications take their title and text from buildPrayerSummary.
 */
package org.fennetia.iqamah

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import unnamed.AccelerometerListener
import unnamed.BigTextStyle
import unnamed.ChannelApi
import unnamed.CollectionUtils
import unnamed.ForegroundNotifier
import unnamed.KeyguardHelper
import unnamed.NotificationBuilder
import unnamed.NotificationUtils
import unnamed.PrayerCheckTask
import unnamed.PrayerTime
import unnamed.SwitchingBroadcastReceiver

class PrayerForegroundService : Service() {

    @JvmField
    var refreshTimer: Timer? = null
    @JvmField
    var screenReceiver: SwitchingBroadcastReceiver? = null
    // Sensor fields
    @JvmField
    var sensorManager: SensorManager? = null
    @JvmField
    var sensorListener: AccelerometerListener? = null
    @JvmField
    var lastMovementAlertMillis: Long = 0

    companion object {
        /**
         * The two IDs are distinct, so the ongoing status notification and the alarm notification
         * can be posted and cancelled independently.
         */
        private const val STATUS_NOTIFICATION_ID = 88888
        private const val ALERT_NOTIFICATION_ID = 88889

        /**
         * Wakes the device and posts an alarm-category notification whose full-screen intent
         * launches LockScreenActivity. Any exception is printed and swallowed.
         */
        @JvmStatic
        fun showLockScreenAlert(service: PrayerForegroundService) {
            try {
                val powerManager =
                    service.getSystemService(Service.POWER_SERVICE) as PowerManager
                // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
                // acquired. ON_AFTER_RELEASE keeps the screen lit briefly after release, so the
                // alert stays visible.
                @Suppress("DEPRECATION") val wakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK or
                            PowerManager.ACQUIRE_CAUSES_WAKEUP or
                            PowerManager.ON_AFTER_RELEASE,
                    "iqamah:lockscreen"
                )
                // The 10,000 ms timeout releases the lock by itself if the explicit release below
                // is never reached.
                wakeLock.acquire(10_000L) // 10 seconds

                val intent = Intent(
                    service,
                    LockScreenActivity::class.java
                ).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_NO_USER_ACTION
                    )
                }

                val fullScreenIntent =
                    PendingIntent.getActivity(
                        service,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                val next = service.buildPrayerSummary()
                val builder = NotificationBuilder(service, "prayer_alarm_display")
                builder.notification.icon = R.mipmap.ic_launcher
                builder.contentTitle = NotificationBuilder.limitCharSequenceLength(next.name as CharSequence?)
                builder.contentText = NotificationBuilder.limitCharSequenceLength(next.time as CharSequence?)
                builder.priority = Notification.PRIORITY_MAX
                builder.category = Notification.CATEGORY_ALARM
                builder.fullScreenIntent = fullScreenIntent
                builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true)
                builder.visibility = Notification.VISIBILITY_PUBLIC
                builder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
                val notification = builder.build()

                val nm =
                    service.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
                nm.notify(ALERT_NOTIFICATION_ID, notification)

                wakeLock.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the ongoing status notification. It uses the buildPrayerSummary pair as title and
     * text, an expanded view listing all five cached times on two lines, and a tap action that
     * opens the app's launch activity.
     */
    fun buildStatusNotification(): Notification {
        val next = buildPrayerSummary()

        val launchIntent = packageManager
            .getLaunchIntentForPackage(packageName)

        // When the package has no launch intent, contentIntent stays null and tapping the
        // notification opens nothing.
        val openPendingIntent = launchIntent?.let {
            PendingIntent.getActivity(
                this,
                0,
                it,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val builder = NotificationBuilder(
            this,
            "prayer_service_v2"
        )

        builder.notification.icon = R.mipmap.ic_launcher
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(next.name as CharSequence?)
        builder.contentText = NotificationBuilder.limitCharSequenceLength(next.time as CharSequence?)

        val style = BigTextStyle(0)
        style.bigText = NotificationBuilder.limitCharSequenceLength(
            "Fajr: ${getCachedTime("cached_fajr")}  |  " +
                    "Dhuhr: ${getCachedTime("cached_dhuhr")}  |  " +
                    "Asr: ${getCachedTime("cached_asr")}\n" +
                    "Maghrib: ${getCachedTime("cached_maghrib")}  |  " +
                    "Isha: ${getCachedTime("cached_isha")}"
        )
        builder.setStyle(style)

        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true)
        builder.showWhen = false
        builder.visibility = Notification.VISIBILITY_PUBLIC
        builder.priority = Notification.PRIORITY_LOW
        builder.category = Notification.CATEGORY_STATUS
        builder.color = 0xFF059669.toInt()
        builder.colorized = true
        builder.colorizedSet = true
        // ONLY_ALERT_ONCE stops a re-post of the same status notification from making sound or
        // vibration again. Such a re-post happens on every start command.
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true)
        builder.contentIntent = openPendingIntent

        return builder.build()
    }


    /**
     * Creates the status channel and the alarm channel on API 26 and above, and does nothing below
     * that. It is called from both onCreate and every start command; creating a channel that
     * already exists does not reset settings the user has changed.
     */
    fun createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            ChannelApi.isSupported()
            val statusChannel = NotificationUtils.statusChannel()
            KeyguardHelper.showOnLockScreen(statusChannel)
            NotificationUtils.configure(statusChannel)
            nm.createNotificationChannel(statusChannel)

            ChannelApi.isSupported()
            val alarmChannel = NotificationUtils.alarmChannel()
            NotificationUtils.setSound(alarmChannel)
            NotificationUtils.setVibration(alarmChannel)
            NotificationUtils.setLights(alarmChannel)

            nm.createNotificationChannel(alarmChannel)
        }
    }

    /**
     * Finds the next prayer by comparing zero-padded HH:mm strings, which sort in the same order
     * as the times they show. For example, at 13:05 with Dhuhr 12:30 and Asr 15:40, Dhuhr is not
     * later but Asr is, giving "Asr at 15:40". After Isha no entry is later, so the result falls
     * back to Fajr and its time. The second field always lists all five times.
     */
    fun buildPrayerSummary(): PrayerTime {
        val fajr = getCachedTime("cached_fajr")
        val dhuhr = getCachedTime("cached_dhuhr")
        val asr = getCachedTime("cached_asr")
        val maghrib = getCachedTime("cached_maghrib")
        val isha = getCachedTime("cached_isha")

        // ASCII digits, as the cached times use, whatever the device locale
        val now = SimpleDateFormat("HH:mm", Locale.US).format(Date())

        val list = CollectionUtils.listOf(
            PrayerTime("Fajr", fajr),
            PrayerTime("Dhuhr", dhuhr),
            PrayerTime("Asr", asr),
            PrayerTime("Maghrib", maghrib),
            PrayerTime("Isha", isha)
        )

        var nextName = "Fajr"
        var nextTime = fajr

        // First prayer still ahead today; Fajr when none is left
        for (entry in list) {
            val prayer = entry as PrayerTime
            val name = prayer.name as String
            val time = prayer.time as String
            // A time missing from preferences reads as "--:--" and is skipped, so it never counts
            // as the next prayer.
            if (time == "--:--") continue
            if (time > now) {
                nextName = name
                nextTime = time
                break
            }
        }

        return PrayerTime(
            "$nextName at $nextTime",
            "Fajr $fajr | Dhuhr $dhuhr | Asr $asr | Maghrib $maghrib | Isha $isha"
        )
    }

    /**
     * Reads from the file that the Flutter shared_preferences plugin uses, where keys are stored
     * with a "flutter." prefix. The bare key is tried next, and "--:--" is returned when neither
     * key exists.
     */
    fun getCachedTime(key: String): String {
        val prefs = getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
        )
        return (prefs.getString("flutter.$key", null)
            ?: prefs.getString(key, null)
            ?: "--:--")
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannels()
        screenReceiver = SwitchingBroadcastReceiver(2, this)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_POWER_CONNECTED)
        }
        registerReceiver(screenReceiver, filter)
        // Init sensor
        sensorManager = getSystemService(SENSOR_SERVICE) as? SensorManager

        // Register listener
        val accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // The listener is only created when the device has an accelerometer. Otherwise
        // sensorListener stays null and onDestroy skips unregistering it.
        if (accelerometer != null) {
            val listener = AccelerometerListener(this)
            sensorListener = listener
            sensorManager?.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onDestroy() {
        refreshTimer?.cancel()
        refreshTimer = null
        try {
            this.screenReceiver?.let { r -> unregisterReceiver(r) }
        } catch (_: Exception) { }
        // Cleanup sensor
        sensorListener?.let { l -> sensorManager?.unregisterListener(l) }
        sensorManager = null

        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(ALERT_NOTIFICATION_ID)

        super.onDestroy()
    }

    /**
     * Each start command re-creates the channels, posts the status notification as the foreground
     * notification and restarts the timer. On API 34 and above, promotion goes through
     * ForegroundNotifier. Any exception is printed and the service stops itself.
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        try {
            createNotificationChannels()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundNotifier.start(this, buildStatusNotification())
            } else {
                startForeground(STATUS_NOTIFICATION_ID, buildStatusNotification())
            }
            // Set up the 15-minute timer
            refreshTimer?.cancel()
            // The old timer is cancelled just above, so repeated start commands never leave
            // several timers running. Both the delay and the period are 15 * 60 * 1000 = 900,000
            // ms, so the first PrayerCheckTask runs 15 minutes after start, not at once.
            refreshTimer = Timer()

            // Run PrayerCheckTask every 15 minutes
            refreshTimer?.scheduleAtFixedRate(
                PrayerCheckTask(this),
                15 * 60 * 1000L,
                15 * 60 * 1000L
            )

        } catch (e: Exception) {
            e.printStackTrace()
            stopSelf()
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is not read here.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
