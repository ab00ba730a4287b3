package cn.calsato.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import cn.calsato.App;

public class DisplayUtils {

    /**
     * Displays usable for a Presentation (the customer-facing second screen), or null when the
     * device has none.
     */
    public static Display[] getPresentationDisplays() {
        DisplayManager displayManager = (DisplayManager) App.getContext().getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            return null;
        }
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        return displays == null || displays.length == 0 ? null : displays;
    }
}
