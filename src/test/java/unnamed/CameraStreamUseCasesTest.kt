/*
 * Robolectric tests for the stream use case helpers in CameraStreamUseCases. They cover three
 * things: building an options copy that carries a stream use case value, deciding whether a
 * capture type accepts a value alone or when streams are shared, and matching an image capture
 * config by its input format and disabled flag. One test rewrites Build.VERSION.SDK_INT through
 * reflection and restores it in a finally block, so later tests see the real level.
 */
package unnamed

import android.graphics.ImageFormat
import android.os.Build
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import unnamed.CameraStreamUseCases as U
import unnamed.CaptureType.*

@RunWith(RobolectricTestRunner::class)
class CameraStreamUseCasesTest {
    @Test
    fun createStreamUseCaseOptionOnlyForANewValue() {
        val config = MutableOptions().apply { insertOption(ImageInputOptions.INPUT_FORMAT, 35) }
        // The option is built on a copy. The result has kind 17 and holds the new value 3 and the
        // existing input format 35, while config itself never gains the key.
        val made = U.createStreamUseCaseOption(config, 3L)!!
        assertEquals(17, made.kind)
        assertEquals(3L, made.options.retrieveOption(U.streamUseCaseKey))
        assertEquals(35, made.options.retrieveOption(ImageInputOptions.INPUT_FORMAT))
        assertFalse(config.containsOption(U.streamUseCaseKey))
        // Asking again for the value the options already hold gives null, but a different value
        // (4) still yields a new option.
        assertNull(U.createStreamUseCaseOption(made.options, 3L))
        assertEquals(4L, U.createStreamUseCaseOption(made.options, 4L)!!.options.retrieveOption(U.streamUseCaseKey))
        // A null value still produces an option when the source has no stream use case key.
        assertNotNull(U.createStreamUseCaseOption(config, null))
    }

    @Test
    fun isUseCaseSupportedPlainAndSharingRules() {
        val none = emptyList<Any>()
        assertTrue(U.isUseCaseSupported(PREVIEW, 4L, none))
        assertTrue(U.isUseCaseSupported(IMAGE_CAPTURE, 2L, none))
        assertFalse(U.isUseCaseSupported(VIDEO_CAPTURE, 2L, none))
        assertFalse(U.isUseCaseSupported(PREVIEW, 9L, none))
        // Stream sharing with value 3 passes here, where the shared types include both video
        // capture and preview. Preview alone, or preview with image capture, fails.
        assertTrue(U.isUseCaseSupported(STREAM_SHARING, 3L, listOf(VIDEO_CAPTURE, PREVIEW)))
        assertFalse(U.isUseCaseSupported(STREAM_SHARING, 3L, listOf(PREVIEW)))
        assertFalse(U.isUseCaseSupported(STREAM_SHARING, 3L, listOf(PREVIEW, IMAGE_CAPTURE)))
        assertFalse(U.isUseCaseSupported(STREAM_SHARING, 1L, listOf(PREVIEW)))
        val sdk = Build.VERSION.SDK_INT
        // At SDK 32 the preview case accepted above is rejected. The finally block puts the real
        // level back even if the assertion throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            assertFalse(U.isUseCaseSupported(PREVIEW, 4L, none))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun isStreamTypeMatchedOnlyForEnabledZeroShutterLagCapture() {
        val c = MutableOptions()
        assertFalse(U.isStreamTypeMatched(c, IMAGE_CAPTURE))
        c.insertOption(ImageInputOptions.INPUT_FORMAT, ImageFormat.PRIVATE)
        // A PRIVATE input format matches for IMAGE_CAPTURE, but the same config does not match for
        // PREVIEW.
        assertTrue(U.isStreamTypeMatched(c, IMAGE_CAPTURE))
        assertFalse(U.isStreamTypeMatched(c, PREVIEW))
        // The disabled flag cancels the match. After clearing it, switching the format to JPEG
        // also gives no match, so the format alone decides too.
        c.insertOption(UseCaseOptions.DISABLED_FLAG, true)
        assertFalse(U.isStreamTypeMatched(c, IMAGE_CAPTURE))
        c.insertOption(UseCaseOptions.DISABLED_FLAG, false)
        c.insertOption(ImageInputOptions.INPUT_FORMAT, ImageFormat.JPEG)
        assertFalse(U.isStreamTypeMatched(c, IMAGE_CAPTURE))
    }
}
