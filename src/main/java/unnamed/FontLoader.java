/*
 * Lazily supplies a Typeface from the renderer's context assets: style 0 loads the regular font
 * asset, any other style the bold one.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontLoader implements LazyLoader {
  public final int style;
  public final IqamahRenderer renderer;

  public FontLoader(IqamahRenderer renderer, int style) {
    this.style = style;
    this.renderer = renderer;
    
  }

  @Override
  public final Object loadTypeface() {
    // Falls back to the system serif face when the bundled font cannot be loaded.
    switch (this.style) {
      // Only style 0 lands here; every other value, including negatives, takes the bold branch.
      case 0:
         {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(renderer.context.getAssets(), "fonts/Amiri-Regular.ttf");
              } catch (Exception e) {
                tf = Typeface.create("serif", Typeface.NORMAL);
              }
            
            return tf;
          }
      default:
         {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(renderer.context.getAssets(), "fonts/Amiri-Bold.ttf");
              } catch (Exception e) {
                tf = Typeface.create("serif", Typeface.BOLD);
              }
            
            return tf;
          }
    }
  }
}
