/*
 * Function object whose variant, fixed at construction, picks one of eleven conversions: a type
 * filter, a constant unit result, a random int, or the input Integer passed to
 * ExceptionFactory.surround with a prefix and suffix.
 */
package unnamed;

public final class ValueFormatter implements ValueFunction {
  public final int variant;

  public ValueFormatter(int variant) {
    this.variant = variant;
  }

  @Override
  public final Object apply(Object input) {
    switch (this.variant) {
      case 0:
         {
            
            ItemBase it = (ItemBase) input;
            
            // Returns the input only when it is an ItemVariant; null and other ItemBase types give
            // null.
            return (it instanceof ItemVariant) ? it : null;
          }
      case 1:
         {
            
            // Only null passes a cast to Void, so the input must be null.
            Void it = (Void) input;
            
            return UnitValue.INSTANCE;
          }
      case 2:
         {
            
            ParamChecks.checkParameter("it", input);
            
            // The input is only checked by ParamChecks.checkParameter; the random result does not
            // depend on it.
            return RandomSource.shared.nextInt() + 65536;
          }
      case 3:
         {
            
            return ExceptionFactory.surround((Integer) input, "in ", " min");
          }
      case 4:
         {
            
            return ExceptionFactory.surround((Integer) input, "بعد ", " س");
          }
      case 5:
         {
            
            return ExceptionFactory.surround((Integer) input, "dan ", " min");
          }
      case 6:
         {
            
            return ExceptionFactory.surround((Integer) input, "dan ", "h");
          }
      case 7:
         {
            
            return ExceptionFactory.surround((Integer) input, "in ", "h");
          }
      case 8:
         {
            
            return ExceptionFactory.surround((Integer) input, "dans ", " min");
          }
      case 9:
         {
            
            return ExceptionFactory.surround((Integer) input, "dans ", "h");
          }
      default:
         {
            
            return ExceptionFactory.surround((Integer) input, "بعد ", " د");
          }
    }
  }
}
