// Stand-in: the child-iterator lambda of androidx.core.view.ViewGroupKt.descendants (given to TreeIterator) under the alias app.ui.util.Iterables.Default.flatten.
package app.ui.util;

import android.view.ViewGroup;
import java.util.Iterator;

public final class Iterables {
    private Iterables() {
    }

    public static final class Default {
        private Default() {
        }

        /** The children of a ViewGroup, in order; null for any other element. */
        public static Iterator flatten(Object item) {
            if (!(item instanceof ViewGroup)) {
                return null;
            }
            ViewGroup group = (ViewGroup) item;
            return new Iterator() {
                int index;

                @Override
                public boolean hasNext() {
                    return index < group.getChildCount();
                }

                @Override
                public Object next() {
                    if (index >= group.getChildCount()) {
                        throw new IndexOutOfBoundsException();
                    }
                    return group.getChildAt(index++);
                }

                @Override
                public void remove() {
                    group.removeViewAt(--index);
                }
            };
        }
    }
}
