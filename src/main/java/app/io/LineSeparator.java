/*
 * Three line-separator kinds; no behavior is attached to them.
 */
package app.io;

public enum LineSeparator {
	CR,
	CRLF,
	LF;
}
