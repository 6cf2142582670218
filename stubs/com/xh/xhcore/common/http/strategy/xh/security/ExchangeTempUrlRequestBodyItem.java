/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http.strategy.xh.security;

/** One private URL to exchange for a temporary one, with its conditions and their signature. */
public class ExchangeTempUrlRequestBodyItem {
    private final String url;
    private final String conditions;
    private final String sign;
    private final int type;

    public ExchangeTempUrlRequestBodyItem(String url, String conditions, String sign, int type) {
        this.url = url;
        this.conditions = conditions;
        this.sign = sign;
        this.type = type;
    }
}
