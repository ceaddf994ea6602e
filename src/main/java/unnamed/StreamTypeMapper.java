package unnamed;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraDevice;

/** Maps a use case and the format of its input images to the capture template its stream runs with. */
public final class StreamTypeMapper {
    private StreamTypeMapper() {
    }

    /**
     * A CameraDevice.TEMPLATE_* value: zero shutter lag (5) for image capture fed PRIVATE images,
     * else still capture, record or preview.
     */
    public static int toStreamType(CaptureType captureType, int inputFormat) {
        switch (captureType) {
            case IMAGE_CAPTURE:
                return inputFormat == ImageFormat.PRIVATE
                        ? CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG : CameraDevice.TEMPLATE_STILL_CAPTURE;
            case VIDEO_CAPTURE:
                return CameraDevice.TEMPLATE_RECORD;
            default:
                return CameraDevice.TEMPLATE_PREVIEW;
        }
    }
}
