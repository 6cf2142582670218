/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http.strategy.xh.security;

/**
 * Security settings of one download. The stand-in has no box storage (remote type box is off); the
 * conditions ask for a temporary URL valid for an hour.
 */
public class SingleDownloadSecurityConfig {
    private final boolean isRemoteTypeBox = false;
    private final String conditions = "expire=3600";

    public boolean isRemoteTypeBox() {
        return isRemoteTypeBox;
    }

    public String getConditions() {
        return conditions;
    }
}
