package unnamed;

/** The four ARGB colors of one sky: top, middle and bottom of the gradient, and the accent. */
public final class Palette {
    public final int top;
    public final int middle;
    public final int bottom;
    public final int accent;

    public Palette(int top, int middle, int bottom, int accent) {
        this.top = top;
        this.middle = middle;
        this.bottom = bottom;
        this.accent = accent;
    }
}
