/*
 * Binder interface that builds a scanner handle from wrapped options and a callback.
 */
package unnamed;

import android.os.IInterface;

public interface BarcodeScannerFactory
  extends IInterface
  {

    BarcodeScannerHandle newBarcodeScanner
      (WrappedObject options
      ,ScannerCallback          callback
      );
  }
