package unnamed;

import java.util.ArrayList;
import java.util.List;

/** String helpers for the renderer. */
public final class StringOps {
    private StringOps() {
    }

    /** The first n characters of text, or all of it when it is shorter. */
    public static String take(int n, String text) {
        return text.substring(0, Math.min(n, text.length()));
    }

    /**
     * The parts of text between occurrences of any of the delimiters, empty parts kept, e.g.
     * split("13:45", {":"}) is ["13", "45"].
     */
    public static List split(String text, String[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            String found = null;
            for (String d : delimiters) {
                if (d.length() > 0 && text.startsWith(d, i)) {
                    found = d;
                    break;
                }
            }
            if (found != null) {
                parts.add(text.substring(start, i));
                i += found.length();
                start = i;
            } else {
                i++;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
