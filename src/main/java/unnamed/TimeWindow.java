/*
 * Holds a track list built by TrackList.copyOf together with a start, a duration and a derived end
 * time.
 */
package unnamed;

import java.util.List;

public final class TimeWindow {
  public final TrackList tracks;
  public final long startTimeUs;
  public final long endTimeUs;
  public final long durationUs;

  public TimeWindow(long startTimeUs, long durationUs, List list) {
    this.tracks = TrackList.copyOf(list);
    this.startTimeUs = startTimeUs;
    this.durationUs = durationUs;
    // Marker for an unknown time.
    long timeUnset = -9223372036854775807L;
    // E.g. start 1000 and duration 500 give 1500; if either is the unset marker, the end is unset
    // too.
    this.endTimeUs = (startTimeUs == timeUnset || durationUs == timeUnset) ? timeUnset : startTimeUs + durationUs;
  }
}
