package unnamed;

/** One star of the sky: position, radius, twinkle phase and kind (1 bright, 2 faint). */
public final class Star {
    public final float x;
    public final float y;
    public final float radius;
    public final float phase;
    public final int kind;

    public Star(float x, float y, float radius, float phase, int kind) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.phase = phase;
        this.kind = kind;
    }
}
