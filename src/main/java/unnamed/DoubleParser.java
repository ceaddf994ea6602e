package unnamed;

/** Tells whether a string is a number that Double.parseDouble accepts. */
public final class DoubleParser {
    private DoubleParser() {
    }

    public static boolean isValid(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
