// Stand-in: okhttp3.internal.platform.Platform.Companion.isAndroid under the shrunk static-merge name c1.N_2.
package c1;

public final class N_2 {
    private N_2() {
    }

    /** isAndroid: "Dalvik" is the VM name. */
    public static boolean z() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }
}
