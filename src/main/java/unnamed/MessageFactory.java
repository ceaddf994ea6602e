package unnamed;

/** Gives the message info of the message classes it supports. */
public interface MessageFactory {
    MessageInfo getMessageInfo(Class messageType);

    boolean isSupported(Class messageType);
}
