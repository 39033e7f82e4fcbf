// Stand-in: an R8 lambda group under the shrunk name org.apache.commons.net.imap.a_2 (media3 DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier; not Commons Net).
package org.apache.commons.net.imap;

import java.lang.reflect.Constructor;

public final class a_2 {
    /** Which supplier of the group this is. */
    public final int a;

    public a_2(int id) {
        this.a = id;
    }

    /**
     * getConstructor(): the extractor extension each supplier names is not part of this app, so
     * every lookup ends in ClassNotFoundException, which the caller records as "missing".
     */
    public Constructor a() throws ClassNotFoundException {
        throw new ClassNotFoundException("extractor extension " + a + " is not available");
    }
}
