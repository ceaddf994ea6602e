package unnamed;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the field descriptors the serializers register, in the order they were registered. */
public final class Registry {
    public static final List<Object> registered = new CopyOnWriteArrayList<>();

    private Registry() {
    }

    /** The descriptor of field tag of the owner class. */
    public static Map.Entry<Class<?>, Tag> newDescriptor(Class<?> owner, Tag tag) {
        return new AbstractMap.SimpleImmutableEntry<>(owner, tag);
    }

    public static void register(Object descriptor) {
        registered.add(descriptor);
    }
}
