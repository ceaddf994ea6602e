/*
 * Handles Flutter method-channel calls for one activity, routed by the mode given at construction.
 * Mode 0 serves ringer and Do Not Disturb calls, and any other value serves foreground-service,
 * lock-screen and settings-screen calls. The ringer calls share one private preferences file. Its
 * single key holds the ringer mode from before the first silence or vibrate switch, and
 * restoreRinger reads it back and deletes it. A switch must therefore come before a restore for
 * the user's own mode to return. Unknown method names get notImplemented.
 */
package unnamed

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.fennetia.iqamah.LockScreenActivity
import org.fennetia.iqamah.MainActivity
import org.fennetia.iqamah.PrayerForegroundService

/**
 * mode is fixed for the handler's life, so a handler built with 0 never answers the settings
 * calls, and one built with any other value never answers the ringer calls.
 */
class DeviceSettingsHandler(
    private val activity: MainActivity,
    private val mode: Int
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (mode) {
            0 -> handleRingerMode(call, result)
            else -> handleMisc(call, result)
        }
    }

    private fun handleRingerMode(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "getCurrentRingerMode" -> {
                    val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    result.success(am.ringerMode) // 0=silent, 1=vibrate, 2=normal
                }
                "setRingerSilent" -> {
                    val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE)
                            as NotificationManager

                    // ringerMode is NOT writable if DND permission is not granted (on newer devices)
                    if (!nm.isNotificationPolicyAccessGranted) {
                        // Returning here comes before any preference write or ringer change, so a
                        // refused call leaves both the saved mode and the ringer as they were.
                        result.error("NO_DND_ACCESS", "DND access not granted", null)
                        return
                    }

                    val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                    // Save current mode before switching so we can restore it later
                    val prefs = activity.getSharedPreferences(
                        "iqamah_silent", Context.MODE_PRIVATE
                    )
                    // The mode is saved before it is changed, so the stored value is the user's
                    // own. A second switch before restoreRinger keeps the first saved mode.
                    if (!prefs.contains("previous_ringer_mode")) prefs.edit()
                        .putInt("previous_ringer_mode", am.ringerMode)
                        .apply()

                    // INTERRUPTION_FILTER_NONE blocks all interruptions, and then the ringer goes
                    // silent. Example: a normal ringer (2) is saved as 2 and then becomes silent
                    // (0).
                    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE)
                    am.ringerMode = AudioManager.RINGER_MODE_SILENT
                    result.success(true)
                }


                "setRingerVibrate" -> {
                    val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // ringerMode is NOT writable if DND permission is not granted (on newer devices)
                    if (!nm.isNotificationPolicyAccessGranted) {
                        result.error("NO_DND_ACCESS", "DND access not granted", null)
                        return
                    }
                    val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                    // Save current mode before switching so we can restore it later
                    val prefs = activity.getSharedPreferences(
                        "iqamah_silent", Context.MODE_PRIVATE
                    )
                    // Same rule as the silent branch, so an already saved mode wins. Example: the
                    // ringer is normal (2), setRingerSilent saves 2, then setRingerVibrate keeps
                    // 2. restoreRinger then returns to normal rather than to silent.
                    if (!prefs.contains("previous_ringer_mode")) prefs.edit()
                        .putInt("previous_ringer_mode", am.ringerMode)
                        .apply()
                    // INTERRUPTION_FILTER_ALARMS lets only alarms through while the ringer
                    // vibrates.
                    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
                    am.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                    result.success(true)
                }

                "restoreRinger" -> {
                    val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE)
                            as NotificationManager
                    if (!nm.isNotificationPolicyAccessGranted) {
                        result.error("NO_DND_ACCESS", "DND access not granted", null)
                        return
                    }
                    val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // Read what the ringer was before we silenced it
                    val prefs = activity.getSharedPreferences(
                        "iqamah_silent", Context.MODE_PRIVATE
                    )
                    // With no saved key, for example when restore is called without a prior
                    // switch, the ringer is set to normal (2).
                    val previousMode = prefs.getInt(
                        "previous_ringer_mode",
                        AudioManager.RINGER_MODE_NORMAL // fallback if key missing
                    )
                    // The switch branches never save the interruption filter, so restore sets
                    // INTERRUPTION_FILTER_ALL whatever filter was active before the switch.
                    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
                    am.ringerMode = previousMode
                    // The key is removed only after both writes succeed. If either write throws,
                    // the outer catch replies ERROR and the saved mode stays for a later restore.
                    prefs.edit().remove("previous_ringer_mode").apply()
                    result.success(true)
                }
                "requestDndAccess" -> {
                    // A failure to open the access screen is replied as false rather than as an
                    // error, so the caller gets a plain boolean either way.
                    try {
                        val intent = Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS")
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)

                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }

                "hasDndAccess" -> {
                    // Check if the app currently has DND access
                    val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE)
                            as NotificationManager
                    // This only reports the current access state and opens no screen.
                    result.success(nm.isNotificationPolicyAccessGranted)
                }

                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            // Catches failures not handled inside a branch, such as an exception from a system
            // service call or a ringer write. It sends them as an ERROR reply carrying the
            // exception message.
            result.error("ERROR", e.message, null)
        }
    }
    /**
     * The screen-opening branches reply false rather than an error when nothing could be started.
     * Where a fallback is given, the screens are tried in order and the first one that starts
     * wins.
     */
    private fun handleMisc(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "startPrayerService" -> {
                    try {
                        // A start failure is printed and replied as false. The outer catch only
                        // sees failures from replying.
                        try {
                            val intent = Intent(activity, PrayerForegroundService::class.java)

                            // Use startForegroundService for Android 8.0+ (API 26+)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                activity.startForegroundService(intent)
                            } else {
                                activity.startService(intent)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            result.success(false)
                            return
                        }
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }

                "stopPrayerService" -> {
                    try {
                        try {
                            // A stop failure is only printed, and the reply is still true.
                            activity.stopService(Intent(activity, PrayerForegroundService::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }

                "isServiceRunning" -> {
                    // Flutter's SharedPreferences stores booleans with "flutter." prefix
                    val prefs = activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    // The reply is the stored flag, not a query of running services. A missing key
                    // gives false.
                    val isRunning = prefs.getBoolean("flutter.lock_screen_service_enabled", false)
                    result.success(isRunning)
                }
                "showLockScreen" -> {
                    try {
                        val intent = Intent(activity, LockScreenActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        activity.startActivity(intent)
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }

                "openWallpaperPicker" -> {
                    try {
                        // Open the live wallpaper chooser
                        val intent = Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")
                        // If the live wallpaper chooser cannot be started, display settings are
                        // opened instead. The reply is false only when both fail.
                        activity.startActivity(intent)
                        result.success(true)
                    } catch (e: Exception) {
                        try {
                            // Fallback: open display settings
                            val intent = Intent(Settings.ACTION_DISPLAY_SETTINGS)
                            activity.startActivity(intent)
                            result.success(true)
                        } catch (e2: Exception) {
                            result.success(false)
                        }
                    }
                }

                "openScreenSaverSettings" -> {
                    try {
                        // Uses the same two-step fallback as the wallpaper picker, starting from
                        // the screen saver settings.
                        val intent = Intent("android.settings.DREAM_SETTINGS")
                        activity.startActivity(intent)
                        result.success(true)
                    } catch (e: Exception) {
                        try {
                            // Fallback: open display settings
                            val intent = Intent(Settings.ACTION_DISPLAY_SETTINGS)
                            activity.startActivity(intent)
                            result.success(true)
                        } catch (e2: Exception) {
                            result.success(false)
                        }
                    }
                }

                "openLockScreenNotifSettings" -> {
                    try {
                        // Three screens are tried in order: the vendor lock-screen notification
                        // screen, then the lock-screen settings, then the notification listener
                        // settings. The first one that starts replies true, and false comes only
                        // if all three fail.
                        activity.startActivity(Intent("com.samsung.android.settings.LOCK_SCREEN_NOTIFICATION_SETTINGS"))
                        result.success(true)
                    } catch (e: Exception) {
                        try {
                            // This intent is built but never started
                            Intent(Settings.ACTION_SETTINGS)
                                .putExtra(":settings:fragment_args_key", "lock_screen_notifications")
                            activity.startActivity(Intent("android.settings.LOCK_SCREEN_SETTINGS"))
                            result.success(true)
                        } catch (e2: Exception) {
                            try {
                                activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                                result.success(true)
                            } catch (e3: Exception) {
                                result.success(false)
                            }
                        }
                    }
                }

                "openAppNotifSettings" -> {
                    try {
                        // EXTRA_APP_PACKAGE carries this app's package name, so the screen opens
                        // on this app's own notification settings.
                        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                            putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                        }
                        activity.startActivity(intent)
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }

                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            // The inner catches turn most start failures into false. This catch therefore mainly
            // covers failures outside them, such as reading the preferences in isServiceRunning,
            // and reports them as ERROR.
            result.error("ERROR", e.message, null)
        }
    }
}
