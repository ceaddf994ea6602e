package unnamed;

public final class DescriptorRegistry implements Serializer {

    public static final DescriptorRegistry INSTANCE = new DescriptorRegistry();

    static {
        // Runs once when the class loads, after INSTANCE is built, registering fields 1, 2 and 3
        // of Message.
        Registry.register(Registry.newDescriptor(Message.class, new Tag(1, Mode.DEFAULT)));
        Registry.register(Registry.newDescriptor(Message.class, new Tag(2, Mode.DEFAULT)));
        Registry.register(Registry.newDescriptor(Message.class, new Tag(3, Mode.DEFAULT)));
    }

    // This does nothing but throw an exception.
    @Override
    public final void rejectUnknown(Object value, Object target) {
        // Never returns normally. target is ignored and the exception is built from value alone.
        throw ExceptionFactory.create(value);
    }
}
