/*
 * Lookup phases for LookupSession.state; OFF is the initial and reset value.
 */
package app.lookup;

public enum LookupState {
    OFF,
    SEARCHING,
    READY,
    NONE,
    UNAVAILABLE,
    ERROR,
    PENDING
}
