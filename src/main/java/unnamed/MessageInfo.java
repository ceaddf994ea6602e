package unnamed;

/** What describes the layout of one message class. */
public interface MessageInfo {
}
