// Stand-in: androidx.media3.common.util.ListenerSet.ListenerHolder under its shrunk name T.n_2 (a = listener, b = flagsBuilder, c = needsIterationFinishedEvent, d = released; the real fields are private).
package T;

import androidx.media3.common.FlagSet;

public final class n_2 {
    /** listener */
    public final Object a;
    /** flagsBuilder */
    public Flags b = new Flags();
    /** needsIterationFinishedEvent */
    public boolean c;
    /** released */
    public boolean d;

    public n_2(Object listener) {
        this.a = listener;
    }

    /** FlagSet.Builder (a = add). */
    public static final class Flags {
        private final FlagSet.Builder builder = new FlagSet.Builder();

        public Flags a(int flag) {
            builder.add(flag);
            return this;
        }

        public FlagSet build() {
            return builder.build();
        }
    }
}
