/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.config;

/** Hot-patch settings; the stand-in applies no patches. */
public class TinkerConfig {
    private boolean mTinkerEnable;
    private boolean mPatchRestartOnScreenOff;
    private boolean mPatchRollbackOnScreenOff;

    public TinkerConfig setTinkerEnable(boolean enable) {
        mTinkerEnable = enable;
        return this;
    }

    public TinkerConfig setPatchRestartOnScreenOff(boolean restart) {
        mPatchRestartOnScreenOff = restart;
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean rollback) {
        mPatchRollbackOnScreenOff = rollback;
        return this;
    }
}
