package unnamed;

import android.widget.AbsListView;

import java.lang.reflect.Field;

/** Reflective access to list views: accessorField is AbsListView's mIsChildViewEnabled, looked up once. */
public final class ViewSupport {
    public static final Field accessorField;

    static {
        try {
            accessorField = AbsListView.class.getDeclaredField("mIsChildViewEnabled");
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ViewSupport() {
    }
}
