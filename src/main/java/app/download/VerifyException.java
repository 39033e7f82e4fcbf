package app.download;

import java.io.IOException;

/** A downloaded update that fails its size or SHA-256 check; the file has been deleted. */
public final class VerifyException extends IOException {
    public VerifyException(String message) {
        super(message);
    }
}
