package unnamed;

/** Character tests. */
public final class CharTests {
    private CharTests() {
    }

    /** True for whitespace and Unicode space characters (e.g. the no-break space). */
    public static boolean isWhitespace(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }
}
