// Stand-in: the reflected members of androidx.core.app.ActivityRecreator under the renamed name app.recreate.RecreateHelper; each is null where the platform lacks it.
package app.recreate;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RecreateHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Class<?> targetClass = findClass("android.app.ActivityThread");
    public static final Field activitiesField = findField(android.app.Activity.class, "mMainThread");
    public static final Field recordField = findField(android.app.Activity.class, "mToken");
    public static final Method primaryField = findMethod("performStopActivity", android.os.IBinder.class, boolean.class, String.class);
    public static final Method altField = findMethod("performStopActivity", android.os.IBinder.class, boolean.class);
    /**
     * The library looks this method up only on API 26 and 27 and leaves it null on other levels,
     * while this stub looks it up on every level.
     */
    public static final Method relaunchMethod = findMethod("requestRelaunchActivity", android.os.IBinder.class, java.util.List.class,
            java.util.List.class, int.class, boolean.class, android.content.res.Configuration.class,
            android.content.res.Configuration.class, boolean.class, boolean.class);

    private RecreateHelper() {
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field findField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method findMethod(String name, Class<?>... types) {
        if (targetClass == null) {
            return null;
        }
        try {
            Method method = targetClass.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
