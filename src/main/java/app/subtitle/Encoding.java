/*
 * Subtitle encoding choices, each pairing a shown label with a Java charset name.
 */
package app.subtitle;

public enum Encoding {
    /**
     * AUTO carries a null charset name.
     */
    AUTO("自动", null),
    UTF8("UTF-8", "UTF-8"),
    UTF16("UTF-16", "UTF-16"),
    GBK("GBK", "GB18030"),
    BIG5("Big5", "Big5");

    public final String displayName;
    public final String javaName;
    Encoding(String displayName, String javaName) {
        this.displayName = displayName;
        this.javaName = javaName;
    }
}
