package unnamed;

/** Receives a barcode scanner's results. */
public interface ScannerCallback {
}
