package media.extractor;

import java.io.IOException;

/**
 * Input an extractor reads from: a read position, and a peek position at or after it that can
 * run ahead and be reset without consuming.
 */
public interface ExtractorInput {
    int read(byte[] target, int offset, int length) throws IOException;

    boolean readFullyOptional(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

    void readFully(byte[] target, int offset, int length) throws IOException;

    void readFullyNoEof(int offset, int length, byte[] buffer) throws IOException;

    void skipFully(int length) throws IOException;

    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

    void advancePeekPosition(int length) throws IOException;

    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    long getLength();
}
