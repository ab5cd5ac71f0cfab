// Rejects empty header names and control characters in names and values.
package unnamed;

public final class HeaderChecks {
    public static void checkName(String name) {
        if (name.isEmpty()) Failures.throwIllegalArgument("name is empty");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c <= ' ' || c >= 127) fail(c, i, "name", name);
        }
    }

    public static void checkValue(String value, String name) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '\t' && (c < ' ' || c == 127)) fail(c, i, "value of", name);
        }
    }

    private static void fail(char c, int i, String what, String name) {
        Failures.throwIllegalArgument(String.format("Unexpected char 0x%02x at %d in header %s %s", (int) c, i, what, name));
    }
}
