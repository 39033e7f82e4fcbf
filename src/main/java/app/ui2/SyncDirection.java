/*
 * Lists three sync directions as plain constants with no fields or methods.
 */
package app.ui2;

public enum SyncDirection {
    LOAD,
    WRITEBACK,
    FEEDBACK
}
