/*
 * Gathers notification settings in mutable public fields and turns them into a platform
 * Notification in build(). The icon, timestamp and flags live in the notification field; build()
 * copies them onto a Notification.Builder together with the other fields, adds the optional
 * full-screen intent, colorization and big-text style, and then ORs the collected flags into the
 * result.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Collects the parts of a notification in public fields (icon and flags in {@link #notification})
 * and turns them into a platform Notification for the given channel in {@link #build()}.
 */
public class NotificationBuilder {
    /**
     * Upper limit for limitCharSequenceLength, 5120 characters.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    private BigTextStyle style;

    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority = Notification.PRIORITY_DEFAULT;
    public String category;
    public PendingIntent fullScreenIntent;
    public int visibility = Notification.VISIBILITY_PRIVATE;
    public boolean showWhen = true;
    public int color = Notification.COLOR_DEFAULT;
    public boolean colorized;
    public boolean colorizedSet;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // Stamps the time the builder is made; build() passes this to setWhen, so the time shown
        // is creation time, not build time.
        notification.when = System.currentTimeMillis();
    }

    /** Cuts text to at most 5 * 1024 characters; null stays null. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text == null || text.length() <= MAX_CHARSEQUENCE_LENGTH) {
            return text;
        }
        // Keeps only the first 5120 characters, e.g. a 6000-character text loses its last 880.
        return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    }

    /** Sets or clears the given bits of notification.flags. */
    public void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            // Clearing with the inverted mask changes only the bits in mask, e.g. flags 0b1011
            // with mask 0b0010 become 0b1001.
            notification.flags &= ~mask;
        }
    }

    public void setStyle(BigTextStyle style) {
        this.style = style;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // The channel id is passed only on API 26 and above; on older versions channelId is not
        // used.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setShowWhen(showWhen)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setCategory(category)
                .setVisibility(visibility)
                .setColor(color);
        if (fullScreenIntent != null) {
            builder.setFullScreenIntent(fullScreenIntent, true);
        }
        // colorizedSet tells whether a caller chose a value, so the builder's own default stays
        // otherwise; setColorized needs API 26.
        if (colorizedSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setColorized(colorized);
        }
        if (style != null) {
            // Only the style's big text is carried over into a new platform BigTextStyle.
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        }
        Notification built = builder.build();
        // Merged after build on top of the flags the builder set itself, so flags from setFlag are
        // added and none of the builder's are lost.
        built.flags |= notification.flags;
        return built;
    }
}
