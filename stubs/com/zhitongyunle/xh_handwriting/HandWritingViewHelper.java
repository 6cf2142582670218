/*
 * Stand-in for the maker's handwriting SDK (com.zhitongyunle.xh_handwriting), which no registry
 * serves: measures, merges and restores stroke strings (see HWInfo). Heights come as
 * {canvas height, cut height}, the cut height reaching down to the lowest stroke.
 */
package com.zhitongyunle.xh_handwriting;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class HandWritingViewHelper {
    /** Shows the strokes in the view, at least minHeight high (the cut or the canvas height, whichever asked). */
    public static HandWritingView getHandWriteViewByStroke(HandWritingView view, String strokes, int minHeight,
                                                           boolean isCutStrokeHeight) {
        view.restoreToImage(HWGenerator.generateHWInfo(strokes));
        int[] heights = getHeights(strokes);
        int height = Math.max(minHeight, isCutStrokeHeight ? heights[1] : heights[0]);
        if (height > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            params.height = height;
            view.setLayoutParams(params);
        }
        return view;
    }

    public static int[] getHeights(String strokes) {
        HWInfo info = HWGenerator.generateHWInfo(strokes);
        return new int[]{info.height, info.getStrokesBottom()};
    }

    public static int[] getStrokesMaxHeights(String... strokes) {
        int[] max = {0, 0};
        for (String s : strokes) {
            int[] heights = getHeights(s);
            max[0] = Math.max(max[0], heights[0]);
            max[1] = Math.max(max[1], heights[1]);
        }
        return max;
    }

    /** The canvas width and height the strokes were written on, or null when there are none. */
    public static Map<String, Integer> getWidthAndHeight(String strokes) {
        HWInfo info = HWGenerator.generateHWInfo(strokes);
        if (info.width <= 0 && info.height <= 0) {
            return null;
        }
        Map<String, Integer> size = new HashMap<>();
        size.put("width", info.width);
        size.put("height", info.height);
        return size;
    }

    /** One stroke string holding the strokes of all, on a canvas as large as the largest. */
    public static String mergeStrokes(String[] strokes) {
        HWInfo merged = new HWInfo();
        for (String s : strokes) {
            HWInfo info = HWGenerator.generateHWInfo(s);
            merged.width = Math.max(merged.width, info.width);
            merged.height = Math.max(merged.height, info.height);
            merged.strokes.addAll(info.strokes);
        }
        return merged.toJson();
    }
}
