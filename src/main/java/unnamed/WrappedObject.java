package unnamed;

/** An object passed across a binder in wrapped form. */
public interface WrappedObject {
}
