/*
 * Routes each broadcast by mode to the object held in target. Mode 0 reports changed capabilities
 * built from the intent, and mode 1 hands the broadcast to an executor as an IndexedTask. Any
 * other mode shows the prayer service's lock-screen alert on screen-on or power-connected, with
 * each case gated by stored preferences.
 */
package unnamed

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import org.fennetia.iqamah.PrayerForegroundService

class SwitchingBroadcastReceiver  ( @JvmField val  mode:Int, @JvmField val  target:Any):
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when(mode)
        {
            0->{
                // Sticky broadcasts delivered at registration are skipped, so only changes after
                // registering are reported.
                if (!isInitialStickyBroadcast)  (target as CapabilitiesWatcher ).onChanged(Capabilities.fromBroadcast(context, intent,target.attributes, target.routing))
            }
            // onReceive runs on the main thread, so the work is passed, together with the context,
            // to the target's executor.
            1-> {
                (target as ExecutorHolder).executor.execute(IndexedTask(23,this, context))
            }
            else->{
                 val service =(target as PrayerForegroundService )
                 val prefs = service.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                 // Both keys default to true, so a flag is false when either key is stored as false.
                 val showOnWake = prefs.getBoolean("flutter.show_on_wake", true) && prefs.getBoolean("show_on_wake", true)
                 val showOnCharge = prefs.getBoolean("flutter.show_on_charge", true) && prefs.getBoolean("show_on_charge", true)

                 // Only these two actions are handled, and any other action is ignored.
                 when (intent.action) {
                     Intent.ACTION_SCREEN_ON -> {
                         if (showOnWake) {
                             val km = service.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                             // On screen-on the alert shows only while the keyguard is locked,
                             // whereas power-connected shows it regardless of the lock.
                             if (km.isKeyguardLocked) {
                                 PrayerForegroundService.showLockScreenAlert(service)
                             }
                         }
                     }
                     Intent.ACTION_POWER_CONNECTED -> {
                         if (showOnCharge) {
                             PrayerForegroundService.showLockScreenAlert(service)
                         }
                     }
                 }
             }
        }
    }
     }
