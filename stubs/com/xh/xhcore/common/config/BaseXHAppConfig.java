/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.config;

/** Base of the configuration an application returns from XhBaseApplication.getAppConfig(). */
public abstract class BaseXHAppConfig implements IXHAppConfig {
}
