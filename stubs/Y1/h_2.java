// Stand-in: kotlin.sequences.Sequence under its shrunk name Y1.h_2; extends the real one.
package Y1;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public interface h_2 extends Sequence {
    @Override
    Iterator iterator();
}
