package unnamed;

import android.widget.AbsListView;

import java.lang.reflect.Field;

/** Reflective access to list views: childViewEnabledField is AbsListView's mIsChildViewEnabled, looked up once. */
public final class ViewSupport {
    public static final Field childViewEnabledField;

    static {
        try {
            childViewEnabledField = AbsListView.class.getDeclaredField("mIsChildViewEnabled");
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ViewSupport() {
    }
}
