/*
 * Stand-in for androidx.appcompat.widget.SearchView (appcompat is served by no registry here).
 * Only its text field SearchAutoComplete, with the flag a0 (minified name): show the soft input
 * once the field is ready.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class SearchView {
    public static class SearchAutoComplete extends AutoCompleteTextView {
        public boolean a0;

        public SearchAutoComplete(Context context) {
            super(context);
        }
    }
}
