package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A generated message: answers numbered operations through dispatch, and keeps the default
 * instance each message class registers when it loads.
 */
public abstract class GeneratedMessage {
    private static final Map<Class<?>, GeneratedMessage> defaultInstances = new ConcurrentHashMap<>();

    public static void registerDefault(Class<?> type, GeneratedMessage instance) {
        defaultInstances.put(type, instance);
    }

    /** The default instance of type, loading the class first if its static block has not run yet. */
    public static GeneratedMessage getDefaultInstance(Class<? extends GeneratedMessage> type) throws ClassNotFoundException {
        GeneratedMessage instance = defaultInstances.get(type);
        if (instance == null) {
            Class.forName(type.getName(), true, type.getClassLoader());
            instance = defaultInstances.get(type);
        }
        return instance;
    }

    /** Runs the operation method names; operation codes are the enum's position plus one. */
    public Object getDynamicMethod(MethodToInvoke method) {
        return dispatch(method.ordinal() + 1, null);
    }

    public abstract Object dispatch(int op, GeneratedMessage other);
}
