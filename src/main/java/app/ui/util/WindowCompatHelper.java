/*
 * Static wrappers over platform calls: swipe-revealed transient system bars, light status bars,
 * and a route discovery builder with active scan off. noOp does nothing.
 */
package app.ui.util;

import android.media.RouteDiscoveryPreference;
import android.view.WindowInsetsController;

import java.util.List;

public abstract class WindowCompatHelper {
    public static void setSystemBarsBehavior(WindowInsetsController wic) {
        wic.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static RouteDiscoveryPreference.Builder createRouteDiscoveryBuilder(
            List<String> routeFeatures) {
        return new RouteDiscoveryPreference.Builder(routeFeatures, false);
    }

    public static void setLightStatusBars(WindowInsetsController wic) {
        // Mask and value are the same flag, so only that bit is set and other appearance bits
        // stay.
        wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void noOp() {
        // Intentionally empty.
    }
}
