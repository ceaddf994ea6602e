/*
 * Shows a full-screen dark panel above the lock screen, turns the display on and keeps it on while
 * the panel is visible, and closes on the first tap. onCreate chooses the lock-screen mechanism by
 * API level, then applies the settings both paths share before setting the content view.
 */
package org.fennetia.iqamah

import android.app.Activity
import android.app.KeyguardManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import unnamed.KeyguardFlags
import unnamed.KeyguardHelper
import unnamed.TapOverlayView

class LockScreenActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android 8.1+ lockscreen API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            KeyguardFlags.setShowWhenLocked(this)
            KeyguardFlags.setTurnScreenOn(this)

            val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            // Asks the keyguard to dismiss itself for this activity; the older path gets the same
            // effect from FLAG_DISMISS_KEYGUARD.
            KeyguardHelper.requestDismiss(km, this)
        } else {
            // Fallback for older devices
            // These window flags are deprecated but still required on older versions.
            @Suppress("DEPRECATION")
            run {
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                )
            }
        }

        // This flag is added on both API paths, so the screen stays on for as long as this window
        // is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Hide system bars
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )

        // Dark background
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#050818")))

        // Tap overlay -> close
        val overlay = TapOverlayView(this).apply {
            // Finishing the activity is the only action wired to the overlay.
            setOnTap {
                finish()
            }
        }

        setContentView(overlay)
    }
}
