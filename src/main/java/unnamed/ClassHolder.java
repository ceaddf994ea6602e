/*
 * Holds one Class object, fixed when constructed.
 */
package unnamed;

public final class ClassHolder {
    public final Class javaClass;

    public ClassHolder(Class type) {
        this.javaClass = type;
    }
}
