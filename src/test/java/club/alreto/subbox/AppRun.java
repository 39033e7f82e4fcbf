package club.alreto.subbox;

import android.content.Context;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Test helper: MainActivity started with the key store stand-in and its settings pointed at the local stand-ins. */
final class AppRun {
    private AppRun() {
    }

    static MainActivity start(ApiServer server) {
        // The provider list is JVM-wide: one added under another test class's sandbox doesn't know this one's KeyGenParameterSpec.
        if (!(java.security.Security.getProvider("AndroidKeyStore") instanceof keystore.AndroidKeyStoreProvider)) {
            java.security.Security.removeProvider("AndroidKeyStore");
            java.security.Security.addProvider(new keystore.AndroidKeyStoreProvider());
        }
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("sub-box", 0).edit().putString("apiBase", server.base()).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start asks for the notification permission, a started activity here: the tests look at what they start.
        org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    /** Whether a thread is in method called from the class named caller (a request the test holds at the stand-in). */
    static java.util.function.BooleanSupplier inCall(String method, String caller) {
        return () -> Thread.getAllStackTraces().values().stream().anyMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals(method))
                        && java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith("." + caller)));
    }

    /** MainActivity on the network tab. */
    static MainActivity startOnNetworkTab(ApiServer server) {
        MainActivity activity = start(server);
        activity.selectTab(2);
        return activity;
    }
}
