package unnamed;

/** A pair of values: a prayer's name and time, or any two values handed on together. */
public final class PrayerTime {
    public final Object name;
    public final Object time;

    public PrayerTime(Object name, Object time) {
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PrayerTime)) {
            return false;
        }
        PrayerTime pair = (PrayerTime) other;
        return ParamChecks.areEqual(name, pair.name) && ParamChecks.areEqual(time, pair.time);
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (time == null ? 0 : time.hashCode());
    }

    @Override
    public String toString() {
        return "(" + name + ", " + time + ")";
    }
}
