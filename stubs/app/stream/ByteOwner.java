// Stand-in: okio.BufferedSource (the interface a Buffer and a buffered source both are) under the readable name app.stream.ByteOwner.
package app.stream;

public interface ByteOwner {
}
