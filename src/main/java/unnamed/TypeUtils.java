package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

/** Helpers for java.lang.reflect.Type: one form for array types, equality and names. */
public final class TypeUtils {
    private TypeUtils() {
    }

    /** Array types, whether Class or GenericArrayType, become GenericArrayImpl; others stay. */
    public static Type canonicalize(Type type) {
        if (type instanceof Class && ((Class) type).isArray()) {
            return new GenericArrayImpl(((Class) type).getComponentType());
        }
        if (type instanceof GenericArrayType && !(type instanceof GenericArrayImpl)) {
            return new GenericArrayImpl(((GenericArrayType) type).getGenericComponentType());
        }
        return type;
    }

    public static String typeToString(Type type) {
        return type instanceof Class ? ((Class) type).getName() : type.toString();
    }

    /** Array types are equal when their component types are; other types by their own equals. */
    public static boolean typesEqual(Type first, Type second) {
        if (first == second) {
            return true;
        }
        if (first instanceof GenericArrayType && second instanceof GenericArrayType) {
            return typesEqual(((GenericArrayType) first).getGenericComponentType(),
                    ((GenericArrayType) second).getGenericComponentType());
        }
        return first != null && first.equals(second);
    }
}
