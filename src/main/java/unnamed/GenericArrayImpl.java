/*
 * Implements GenericArrayType, an array type such as List<String>[] whose component is a
 * reflective Type. The component is stored as TypeUtils.canonicalize returns it. Equality with any
 * GenericArrayType goes through TypeUtils.typesEqual, and the hash comes from the component.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Objects;

public final class GenericArrayImpl implements GenericArrayType, Serializable {
    public final Type type;

    public GenericArrayImpl(Type type) {
        Objects.requireNonNull(type);
        this.type = TypeUtils.canonicalize(type);
    }

    @Override // java.lang.reflect.GenericArrayType
    public final Type getGenericComponentType() {
        return this.type;
    }

    public final int hashCode() {
        return this.type.hashCode();
    }

    public final String toString() {
        // Prints the component type followed by one pair of brackets.
        return TypeUtils.typeToString(this.type) + "[]";
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        return (other instanceof GenericArrayType) && TypeUtils.typesEqual(this, (GenericArrayType) other);
    }
}
