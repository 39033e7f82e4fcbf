// Stand-in: the compiler's string-concatenation helper under the renamed name paths.PathStrings; concatCommentPath(n, prefix) gives prefix + n.
package paths;

public final class PathStrings {
    private PathStrings() {
    }

    public static String concatCommentPath(int id, String prefix) {
        return prefix + id;
    }
}
