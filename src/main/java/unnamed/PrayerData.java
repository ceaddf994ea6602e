/*
 * Holds one fixed snapshot of values for drawing: clock and prayer times as text, two minute
 * counts, the prayer and jamaat lists, an index into the prayers, the Hijri date, the ad lines and
 * a refresh time in milliseconds; the constructor sets every field once.
 */
package unnamed;

import java.util.List;

/** One snapshot of what the renderer shows, read from the preferences by loadPrayerData. */
public final class PrayerData {
    public final String currentTime;
    public final String nextPrayerName;
    public final String nextPrayerTime;
    public final int minutesUntil;
    public final int totalMinutes;
    public final List prayers;
    public final int nextIndex;
    public final List<Jamaat> jamaats;
    public final String hijriDate;
    public final String adText;
    public final String adContact;
    public final long lastRefreshMillis;

    public PrayerData(String currentTime, String nextPrayerName, String nextPrayerTime, int minutesUntil,
            int totalMinutes, List prayers, int nextIndex, List<Jamaat> jamaats, String hijriDate,
            String adText, String adContact, long lastRefreshMillis) {
        this.currentTime = currentTime;
        this.nextPrayerName = nextPrayerName;
        this.nextPrayerTime = nextPrayerTime;
        this.minutesUntil = minutesUntil;
        this.totalMinutes = totalMinutes;
        // Both lists are kept as passed, not copied, so a caller that later changes them also
        // changes this snapshot.
        this.prayers = prayers;
        this.nextIndex = nextIndex;
        this.jamaats = jamaats;
        this.hijriDate = hijriDate;
        this.adText = adText;
        this.adContact = adContact;
        this.lastRefreshMillis = lastRefreshMillis;
    }
}
