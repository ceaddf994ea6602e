package unnamed;

/** One nearby jamaat: the mosque's name, its jamaat time and its distance in km. */
public final class Jamaat {
    public final Object name;
    public final Object time;
    public final Object distance;

    public Jamaat(Object name, Object time, Object distance) {
        this.name = name;
        this.time = time;
        this.distance = distance;
    }
}
