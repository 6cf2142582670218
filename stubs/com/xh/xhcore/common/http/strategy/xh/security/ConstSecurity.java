/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http.strategy.xh.security;

/** Which file URLs are private: those with a /private/ path segment need a temporary URL to be read. */
public class ConstSecurity {
    public static boolean isPrivate(String url) {
        return url != null && url.contains("/private/");
    }
}
