/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.http.strategy.HttpConst;

import java.util.Map;

/** The settings an application hands the SDK at start. */
public interface IXHAppConfig {
    enum MicroServerVersion { VERSION3 }

    boolean isAppBuildTypeDebug();

    WholeLinkEnvironment getWholeLinkEnvironment();

    boolean enableExtendDNS();

    String getAppId();

    int getAppRoleType();

    HttpConst.RequestStrategy getRequestStrategy();

    DensityConfigBuilder getDensityConfigBuilder();

    Map<String, String> getMicroServerDefaultMap();

    MicroServerVersion getMicroServerVersion();

    TinkerConfig getTinkerConfig();
}
