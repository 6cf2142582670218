/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.config;

/** Screen density settings; kept by the application, the stand-in adapts nothing. */
public class DensityConfigBuilder {
    private DensityAdaptationMode mDensityAdaptationMode;
    private boolean mIsForbidFontSizeChangeBySystem;
    private float mCustomDensity = -1;

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode mode) {
        mDensityAdaptationMode = mode;
        return this;
    }

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean forbid) {
        mIsForbidFontSizeChangeBySystem = forbid;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float density) {
        mCustomDensity = density;
        return this;
    }
}
