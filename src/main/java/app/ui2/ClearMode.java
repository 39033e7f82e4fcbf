/*
 * Declares three modes, NONE, CLEAR and LOAD, with no fields or behaviour of their own.
 */
package app.ui2;

public enum ClearMode {
    NONE,
    CLEAR,
    LOAD;

    ClearMode() {
    }
}
