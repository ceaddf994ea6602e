package unnamed;

/** One falling light: its position moves every frame by speed; radius and phase stay. */
public final class Orb {
    public float x;
    public float y;
    public final float radius;
    public final float speed;
    public final float phase;

    public Orb(float x, float y, float radius, float speed, float phase) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.speed = speed;
        this.phase = phase;
    }
}
