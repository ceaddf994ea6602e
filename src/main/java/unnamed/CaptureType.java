package unnamed;

/** The kinds of use case a camera stream serves. */
public enum CaptureType {
    PREVIEW,
    METERING_REPEATING,
    IMAGE_ANALYSIS,
    IMAGE_CAPTURE,
    VIDEO_CAPTURE,
    STREAM_SHARING
}
