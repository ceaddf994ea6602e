/*
 * A Serializer whose handle always throws the exception that ExceptionFactory.create builds from
 * the value. Its static block registers three Message descriptors, tags 1 to 3 with default mode,
 * once when the class initialises.
 */
package unnamed;

public final class ThrowingSerializer implements Serializer {
    public static final ThrowingSerializer INSTANCE = new ThrowingSerializer();

    static {
        Registry.register(Registry.newDescriptor(Message.class, new Tag(1, Mode.DEFAULT)));
        Registry.register(Registry.newDescriptor(Message.class, new Tag(2, Mode.DEFAULT)));
        Registry.register(Registry.newDescriptor(Message.class, new Tag(3, Mode.DEFAULT)));
    }

    @Override // unnamed.Serializer
    public final void handle(Object value, Object target) {
        throw ExceptionFactory.create(value);
    }
}
