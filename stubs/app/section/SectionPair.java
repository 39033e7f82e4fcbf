// Stand-in: kotlin.sequences.TransformingSequence (sequence, transformer) under the alias app.section.SectionPair; its iterator is app.ui.util.FlatteningIterator mode 1.
package app.section;

public final class SectionPair {
    public final Object lines;
    public final Object mapper;

    public SectionPair(Object lines, Object mapper) {
        this.lines = lines;
        this.mapper = mapper;
    }
}
