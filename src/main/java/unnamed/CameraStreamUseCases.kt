package unnamed

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraMetadata
import android.os.Build

/** Object to compute and check stream use cases. */
object CameraStreamUseCases {
    @JvmField
    val streamUseCaseKey = ConfigOption("camera2.streamSpec.streamUseCase", Long::class.javaPrimitiveType!!, null)

    // Stream use case is supported in Android 13 and above.
    @JvmField
    val supportedUseCases: Map<Long, Set<CaptureType>> = buildMap {
        // On SDK levels below 33 this map stays empty, so every lookup in it misses.
        if (Build.VERSION.SDK_INT >= 33) {
            put(CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_PREVIEW_VIDEO_STILL.toLong(), setOf(CaptureType.PREVIEW, CaptureType.METERING_REPEATING, CaptureType.IMAGE_ANALYSIS))
            put(CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_PREVIEW.toLong(), setOf(CaptureType.PREVIEW, CaptureType.METERING_REPEATING, CaptureType.IMAGE_ANALYSIS))
            put(CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_STILL_CAPTURE.toLong(), setOf(CaptureType.IMAGE_CAPTURE))
            put(CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_VIDEO_RECORD.toLong(), setOf(CaptureType.VIDEO_CAPTURE))
        }
    }

    /**
     * Creates the stream use case camera options for given stream use case.
     *
     *
     * If the provided stream use case is already in the given config, no new
     * config will be created and return null.
     */
    @JvmStatic
    fun createStreamUseCaseOption(
        cameraConfig: OptionConfig,
        streamUseCase: Long?
    ): ConfigHolder? {
        val key = streamUseCaseKey
        // This returns null only when the key is present and its stored value equals
        // streamUseCase. A stored null therefore matches a null argument.
        if (cameraConfig.containsOption(key) &&
            cameraConfig.retrieveOption(key) == streamUseCase
        ) {
            return null
        }
        val optionsBuilder = MutableOptions.from(cameraConfig)
        optionsBuilder.insertOption(key, streamUseCase)
        return ConfigHolder(17, optionsBuilder)
    }

    /**
     * Returns if the given use case is supported for the stream use case; for stream sharing,
     * the given capture types must match the supported set exactly.
     */
    @JvmStatic
    fun isUseCaseSupported(
        useCase: CaptureType,
        streamUseCase: Long,
        featuresToBeChecked: List<*>
    ): Boolean {
        if (Build.VERSION.SDK_INT >= 33) {
            // For stream sharing the check is set equality, with order ignored. For example, 3L
            // with [VIDEO_CAPTURE, PREVIEW] passes, but [PREVIEW] alone fails on size.
            if (useCase == CaptureType.STREAM_SHARING) {
                if (!streamSharingUseCases.containsKey(streamUseCase)) {
                    return false
                }
                val supportedFeatures: Set<CaptureType> = streamSharingUseCases.get(
                    streamUseCase
                )!!
                if (featuresToBeChecked.size != supportedFeatures.size) {
                    return false
                }
                for (feature in featuresToBeChecked) {
                    // Every element must be a CaptureType; any other type throws
                    // ClassCastException.
                    if (!supportedFeatures.contains(feature as CaptureType)) {
                        return false
                    }
                }
                return true
            }
            if (!supportedUseCases.containsKey(streamUseCase)) {
                return false
            }
            // This local shadows the field of the same name, so the field is reached through the
            // object name.
            val supportedUseCases: Set<CaptureType> = CameraStreamUseCases.supportedUseCases.get(streamUseCase)!!
            if (!supportedUseCases.contains(useCase)) {
                return false
            }
            return true
        }
        // Below SDK 33 no use case is supported.
        return false
    }

    @JvmStatic
    fun isStreamTypeMatched(config: OptionConfig, useCase: CaptureType): Boolean {
        // Only configs that are not flagged disabled and that carry an input format are compared
        // against stream type 5. All others yield false.
        if (!(config.retrieveOptionOrDefault(UseCaseOptions.DISABLED_FLAG, false) as Boolean) &&
            config.containsOption(ImageInputOptions.INPUT_FORMAT)
        ) {
            return (StreamTypeMapper.toStreamType(
                useCase,
                (config.retrieveOption(ImageInputOptions.INPUT_FORMAT) as Number).toInt()
            ) == CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG)
        }

        return false
    }

    // 流类型在 Android 13 及以上版本中支持。
    @JvmField
    val streamSharingUseCases: Map<Long, Set<CaptureType>> = buildMap {
        // Both keys here also appear in supportedUseCases.
        if (Build.VERSION.SDK_INT >= 33) {
            put(CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_PREVIEW_VIDEO_STILL.toLong(), setOf(CaptureType.PREVIEW, CaptureType.IMAGE_CAPTURE, CaptureType.VIDEO_CAPTURE))
            put(CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_VIDEO_RECORD.toLong(), setOf(CaptureType.PREVIEW, CaptureType.VIDEO_CAPTURE))
        }
    }
}
