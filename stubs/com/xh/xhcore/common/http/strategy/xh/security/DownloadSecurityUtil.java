/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http.strategy.xh.security;

import com.xh.xhcore.common.http.strategy.xh.XHBaseRequest;

public class DownloadSecurityUtil {
    /** Path of the file service that exchanges private URLs for temporary ones (POST, on the service address). */
    public static final String EXCHANGE_TEMP_URL_SERVER = "/XHFileServer/file/exchange/tempUrl";

    /** Box downloads carry their security settings on the request; the stand-in has no box storage. */
    public static void secureNoExchangeTempUrl(XHBaseRequest request, SingleDownloadSecurityConfig config) {
    }
}
