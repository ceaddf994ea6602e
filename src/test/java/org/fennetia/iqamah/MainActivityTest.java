/*
 * Checks that starting MainActivity registers both method channels on the engine's messenger, and
 * that getCurrentRingerMode answers with the AudioManager's current mode.
 */
package org.fennetia.iqamah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersBothChannelsAndAnswersTheRingerMode() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        assertTrue(messenger.hasHandler("org.fennetia.iqamah/silent"));
        assertTrue(messenger.hasHandler("org.fennetia.iqamah/lockscreen"));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Two modes are set in turn, so the answer must follow the real ringer mode rather than a
        // fixed value. The value comes back as the raw int constant.
        for (int mode : new int[] {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL}) {
            audio.setRingerMode(mode);
            ChannelCall call = ChannelCall.send(activity, "org.fennetia.iqamah/silent", "getCurrentRingerMode");
            assertEquals("success", call.outcome);
            assertEquals(mode, call.value);
        }
    }
}
