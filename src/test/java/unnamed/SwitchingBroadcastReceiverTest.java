/*
 * Checks two modes of SwitchingBroadcastReceiver on Robolectric broadcasts. Mode 0 passes HDMI
 * audio plug events to a CapabilitiesWatcher as Capabilities, and mode 1 hands the executor an
 * IndexedTask that names the receiver. Broadcasts are delivered only when the main looper is
 * idled.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.media.AudioManager;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchingBroadcastReceiverTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Intent plug(int channels) {
        return new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
            .putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, channels).putExtra(AudioManager.EXTRA_ENCODINGS, new int[] {2, 5});
    }

    @Test
    public void mode0HandsOnlyNewBroadcastsToTheWatcher() {
        List<Capabilities> seen = new ArrayList<>();
        // Sent before registering, so it comes back as the sticky intent (non-null below) but must
        // not reach the watcher.
        ctx.sendStickyBroadcast(plug(6));
        SwitchingBroadcastReceiver rec = new SwitchingBroadcastReceiver(0, new CapabilitiesWatcher(seen::add));
        assertNotNull(ctx.registerReceiver(rec, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)));
        shadowOf(getMainLooper()).idle();
        assertTrue(seen.isEmpty());
        ctx.sendBroadcast(plug(8));
        shadowOf(getMainLooper()).idle();
        // Only the later broadcast arrives, carrying its encodings and the channel count 8.
        assertEquals(List.of(new Capabilities(new int[] {2, 5}, 8)), seen);
    }

    @Test
    public void mode1HandsAnIndexedTaskToTheExecutor() {
        List<Runnable> tasks = new ArrayList<>();
        SwitchingBroadcastReceiver rec = new SwitchingBroadcastReceiver(1, new ExecutorHolder(tasks::add));
        ctx.registerReceiver(rec, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        // After the first task has run, a second broadcast adds no further task, so the list stays
        // at one.
        for (int i = 0; i < 2; i++) {
            ctx.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            shadowOf(getMainLooper()).idle();
            assertEquals(1, tasks.size());
            if (i == 0) tasks.get(0).run();
        }
        assertSame(rec, ((IndexedTask) tasks.get(0)).receiver);
    }
}
