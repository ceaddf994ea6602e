package unnamed;

/** Why an AutoZoomController changed the zoom. */
public enum ZoomReason {
    SCANNER_AUTO_ZOOM_AUTO_RESET
}
