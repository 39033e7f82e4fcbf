/*
 * Category that a listing entry falls into, as chosen by RemoteEntry.kind.
 */
package app.remote2;

public enum FileKind {
    DIRECTORY,
    VIDEO,
    SUBTITLE,
    OTHER
}
