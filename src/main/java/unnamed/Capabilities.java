package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;

import java.util.Arrays;

/** What the audio output can play: its encodings and its most channels. DEFAULT is stereo 16-bit PCM. */
public final class Capabilities {
    public static final Capabilities DEFAULT = new Capabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);

    public final int[] encodings;
    public final int maxChannelCount;

    public Capabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    /**
     * The capabilities after a broadcast. An HDMI audio plug broadcast with state 1 gives the
     * encodings and channel count it carries; otherwise the routed output device, when known,
     * gives its own; otherwise DEFAULT. Neither depends on the context or the attributes.
     */
    public static Capabilities fromBroadcast(Context context, Intent intent, AudioAttributes attributes, AudioDeviceInfo routing) {
        if (intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1) {
            int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
            return new Capabilities(encodings != null ? encodings : DEFAULT.encodings,
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, DEFAULT.maxChannelCount));
        }
        if (routing != null) {
            int channels = 0;
            for (int count : routing.getChannelCounts()) {
                channels = Math.max(channels, count);
            }
            return new Capabilities(routing.getEncodings(), channels);
        }
        return DEFAULT;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Capabilities && maxChannelCount == ((Capabilities) other).maxChannelCount
            && Arrays.equals(encodings, ((Capabilities) other).encodings);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(encodings) + maxChannelCount;
    }
}
