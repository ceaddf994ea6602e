package unnamed;

/** A barcode scanner made by BarcodeScannerFactory. */
public interface BarcodeScannerHandle {
}
