/*
 * Small static helpers: the display height in pixels, a dip-to-pixel conversion through the
 * display metrics, and copying a map's keys into a reused list.
 */
package com.DorsaRen.WarspearWallpaper;

import android.content.Context;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Map;

public class SketchwareUtil {

    public static int getDisplayHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Scales by the display density. For example, 16 dip at density 2.0 gives 32.0 pixels.
     */
    public static float getDip(Context context, int input) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input, context.getResources().getDisplayMetrics());
    }

    /** Fills output with exactly the keys of map. */
    public static void getAllKeysFromMap(Map<String, Object> map, ArrayList<String> output) {
        // Clearing first drops keys left over from an earlier call.
        output.clear();
        output.addAll(map.keySet());
    }
}
