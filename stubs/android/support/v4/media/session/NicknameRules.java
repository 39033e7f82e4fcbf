// Stand-in: the nickname check under the readable name NicknameRules; the same rule as a_2.G.
package android.support.v4.media.session;

public final class NicknameRules {
    private NicknameRules() {
    }

    public static String validate(String name) {
        return a_2.G(name);
    }
}
