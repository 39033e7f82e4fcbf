/*
 * Kinds of library entry that a MediaServerItem carries in its kind field.
 */
package app.media2;

public enum ItemKind {
    FOLDER,
    SERIES,
    SEASON,
    EPISODE,
    /** 电影条目。 */
    MOVIE,
    VIDEO,
    OTHER;
}
