// Stand-in: okio.ByteString.Companion (encodeUtf8) under the readable name screens.LoginScreen.
package screens;

public final class LoginScreen {
    private LoginScreen() {
    }

    /** encodeUtf8. */
    public static app.stream.PublicKeyPin encode(String text) {
        return new app.stream.PublicKeyPin(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
