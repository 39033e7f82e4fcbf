package media.extractor;

/** An extractor made by an extension the app loads by reflection. */
public interface Extractor {
}
