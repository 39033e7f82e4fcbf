/*
 * Initialises ALPHABET once at class load with the data bytes of LoginScreen.encode applied to the
 * standard Base64 alphabet string.
 */
package app.stream;

import screens.LoginScreen;

public abstract class Base642 {
    public static final byte[] ALPHABET;

    static {
        PublicKeyPin shared = PublicKeyPin.DEFAULT;
        ALPHABET = LoginScreen.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        LoginScreen.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
