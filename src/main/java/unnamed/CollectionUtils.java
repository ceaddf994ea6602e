package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Turns its arguments into a list. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static List listOf(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
