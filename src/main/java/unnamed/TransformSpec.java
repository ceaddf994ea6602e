package unnamed;

import java.util.LinkedHashMap;

/** Named transform settings; two specs are equal when their settings are. */
public final class TransformSpec extends LinkedHashMap {
    /** A copy of spec that later changes to spec do not reach; an empty spec for null. */
    public static TransformSpec copyOf(TransformSpec spec) {
        TransformSpec copy = new TransformSpec();
        if (spec != null) {
            copy.putAll(spec);
        }
        return copy;
    }
}
