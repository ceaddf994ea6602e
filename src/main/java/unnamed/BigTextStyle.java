package unnamed;

/**
 * The expanded "big text" layout of a notification: the longer text shown when the notification
 * is expanded. NotificationBuilder.build turns it into a Notification.BigTextStyle.
 */
public class BigTextStyle {
    public CharSequence bigText;

    /** kind: the style's kind as the caller numbers it; big text (0) is the only one. */
    public BigTextStyle(int kind) {
    }
}
