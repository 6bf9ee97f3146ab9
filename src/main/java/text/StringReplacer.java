package text;

public final class StringReplacer {

    /** Returns s with every occurrence of target replaced. */
    public static String replace(String s, String target, String replacement) {
        return s.replace(target, replacement);
    }
}
