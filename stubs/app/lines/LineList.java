// Stand-in: kotlin.sequences.Sequence under the alias app.lines.LineList; hands on to kotlin-stdlib.
package app.lines;

public interface LineList extends kotlin.sequences.Sequence {
}
