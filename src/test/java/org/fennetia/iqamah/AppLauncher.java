package org.fennetia.iqamah;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric: builds MainActivity through the Flutter stand-in, sends one call
 * on each channel and prints the answers. Not part of the plain test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("getCurrentRingerMode -> " + ChannelCall.send(activity, activity.silentChannel, "getCurrentRingerMode"));
        System.out.println("isServiceRunning -> " + ChannelCall.send(activity, activity.lockscreenChannel, "isServiceRunning"));
    }
}
