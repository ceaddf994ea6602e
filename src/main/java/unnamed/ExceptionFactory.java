package unnamed;

import android.graphics.Paint;

/** Builds the exceptions, paints and short strings that several classes share. */
public final class ExceptionFactory {
    private ExceptionFactory() {
    }

    /** The exception thrown for value: value itself when it is one, else one carrying its text. */
    public static RuntimeException create(Object value) {
        if (value instanceof RuntimeException) {
            return (RuntimeException) value;
        }
        if (value instanceof Throwable) {
            return new RuntimeException((Throwable) value);
        }
        return new IllegalStateException(String.valueOf(value));
    }

    public static Paint createPaint(int flags, int color) {
        Paint paint = new Paint(flags);
        paint.setColor(color);
        return paint;
    }

    /** The number between a prefix and a suffix, e.g. surround(5, "in ", " min") is "in 5 min". */
    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String appendSuffix(String text, String suffix) {
        return text + suffix;
    }
}
