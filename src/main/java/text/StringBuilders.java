package text;

public final class StringBuilders {
    private StringBuilders() {
    }

    /**
     * Appends first and then second to builder and returns the builder's whole text.
     */
    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
