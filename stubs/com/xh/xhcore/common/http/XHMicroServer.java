/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http;

/**
 * Service addresses. The SDK looks each service code up in the platform's service list; the
 * stand-in resolves every code to the one address that the system property
 * {@value #ADDRESS_PROPERTY} gives (e.g. http://127.0.0.1:8080), never to one the code names.
 */
public class XHMicroServer {
    public static final String ADDRESS_PROPERTY = "xhcore.service.address";
    private static final XHMicroServer INSTANCE = new XHMicroServer();

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /** Loads the service list: succeeds with the address when the setting gives one. */
    public void getMicroServiceIPList(XHRequestCallBack.HttpCallBack<String> callBack) {
        String address = getActualIp("");
        if (address.isEmpty()) {
            callBack.failed(-1, "no service address: set -D" + ADDRESS_PROPERTY);
        } else {
            callBack.success(address);
        }
    }

    public String getActualIp(String serverCode) {
        String address = System.getProperty(ADDRESS_PROPERTY, "");
        return address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
    }

    public String getActualIp(String serverCode, int classId) {
        return getActualIp(serverCode);
    }
}
