package unnamed;

import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;

import java.util.function.Consumer;

/**
 * Keeps the current audio Capabilities for the given attributes and output device (routing, null
 * when unknown) and tells its listener when they change. SwitchingBroadcastReceiver(0, watcher)
 * feeds it each new broadcast.
 */
public class CapabilitiesWatcher {
    public AudioAttributes attributes;
    public AudioDeviceInfo routing;
    public Capabilities current;
    public final Consumer<Capabilities> listener;

    public CapabilitiesWatcher(Consumer<Capabilities> listener) {
        this.listener = listener;
    }

    public void onChanged(Capabilities capabilities) {
        if (!capabilities.equals(current)) {
            current = capabilities;
            listener.accept(capabilities);
        }
    }
}
