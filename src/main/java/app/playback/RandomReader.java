/*
 * Declares a single positional read into a caller-supplied byte buffer, returning an int.
 */
package app.playback;

public interface RandomReader {
   int readAt(long position, int length, byte[] buffer);
}
