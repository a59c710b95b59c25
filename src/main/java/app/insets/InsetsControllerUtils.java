/*
 * Static helpers that change one system bar appearance flag through a WindowInsetsController; the
 * mask confines each call to that flag, so the value turns it on, or off when it is 0.
 */
package app.insets;

import android.view.WindowInsetsController;

public final class InsetsControllerUtils {

    public static void setLightStatusBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );
    }

    public static void clearLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        );
    }
}
