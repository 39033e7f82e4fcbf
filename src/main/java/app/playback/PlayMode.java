/*
 * Plain enum with two values, PLAY and SEEK, and no fields.
 */
package app.playback;

public enum PlayMode { PLAY, SEEK }
