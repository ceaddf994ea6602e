/*
 * Supplies MessageInfo for message classes: variant 0 accepts subclasses of GeneratedMessage and
 * obtains the info from the class's default instance through getDynamicMethod with
 * BUILD_MESSAGE_INFO, while any other variant supports nothing.
 */
package unnamed;

public final class MessageInfoFactory implements MessageFactory {
    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory(0);

    // Selects the behaviour; 0 handles generated messages, others are unsupported.
    public final int variant;

    public MessageInfoFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final MessageInfo getMessageInfo(Class messageType) {
        switch (variant) {
            case 0:
                // Same test as isSupported, so a caller that checks isSupported first never
                // reaches this throw.
                if (!GeneratedMessage.class.isAssignableFrom(messageType)) {
                    throw new IllegalArgumentException("Unsupported message type: ".concat(messageType.getName()));
                }
                try {
                    return (MessageInfo) GeneratedMessage.getDefaultInstance(messageType.asSubclass(GeneratedMessage.class))
                            .getDynamicMethod(MethodToInvoke.BUILD_MESSAGE_INFO);
                } catch (Exception e) {
                    // Any failure while fetching the default instance or its info is rethrown
                    // unchecked with the class name and the original cause.
                    throw new RuntimeException("Unable to get message info for ".concat(messageType.getName()), e);
                }
            default:
                throw new IllegalStateException("This should never be called.");
        }
    }

    @Override
    public final boolean isSupported(Class messageType) {
        switch (variant) {
            case 0:
                return GeneratedMessage.class.isAssignableFrom(messageType);
            default:
                return false;
        }
    }
}
