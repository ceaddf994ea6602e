package unnamed;

/** Writes values; by default it handles a value by rejecting it as unknown, which throws. */
public interface Serializer {
    default void handle(Object value, Object target) {
        rejectUnknown(value, target);
    }

    default void rejectUnknown(Object value, Object target) {
        throw ExceptionFactory.create(value);
    }
}
