package parsing;

/** What a UriResolver makes of the data loaded from a URI. */
public interface ParsedResult {
}
