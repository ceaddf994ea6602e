package unnamed;

/** The message whose fields the serializers describe. */
public final class Message {
}
