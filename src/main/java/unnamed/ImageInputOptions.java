package unnamed;

/** Options of a use case that takes images in. */
public final class ImageInputOptions {
    /** The android.graphics.ImageFormat of the images taken in. */
    public static final ConfigOption<Integer> INPUT_FORMAT = new ConfigOption<>("imageInput.inputFormat", Integer.class, null);

    private ImageInputOptions() {
    }
}
