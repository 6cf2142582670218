/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.adaptation;

import com.xh.xhcore.common.util.XHAppUtil;

/**
 * Which text-metric version question views use: the new one (values kept device-independent)
 * once setIsNewVersion(true), else the old one with explicit metrics.
 */
public class TextViewAdaptationUtil {
    private static int sForceOrientation;
    private static boolean sIsNewVersion;

    public static void setForceOrientation(int orientation) {
        sForceOrientation = orientation;
    }

    public static void setIsNewVersion(boolean isNewVersion) {
        sIsNewVersion = isNewVersion;
    }

    public static boolean isNoteCreatedNewVersion() {
        return sIsNewVersion;
    }

    /** Pixels per device-independent unit on this display. */
    public static float getAdaptationRadio() {
        return XHAppUtil.getApplication().getResources().getDisplayMetrics().density;
    }
}
