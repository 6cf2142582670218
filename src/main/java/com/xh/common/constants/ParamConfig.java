/*
 * Gathers network configuration constants. These are base URLs for test and production, default
 * URLs for each environment, the app ID, and server-type codes for business, file, IM,
 * resource-center, study-plan and study-report servers. The server-type codes come in separate
 * sets for the general, LAN and school-LAN cases. Interface fields are implicitly public static
 * final, so any class can read them without an instance.
 */
package com.xh.common.constants;

public interface ParamConfig {
    /**
     * The first three constants are base root addresses, split by environment and by API versus
     * file access.
     */
    public static final String PUBLIC_BASE_ROOT_URL_TEST = "http://192.168.81.116:9028";
    public static final String PUBLIC_BASE_ROOT_FILE_TEST = "";
    public static final String PUBLIC_BASE_ROOT_URL_PRODUCTION = "";

    /**
     * The test and production default addresses form a pair; which one is used depends on the
     * calling code.
     */
    public static final String TEST_DEFAULT_URL = "http://api-test.example";
    public static final String PRO_DEFAULT_URL = "https://api.example";

    /**
     * 应用ID CA104022
     */
    public static final String APP_ID = "CA104022";

    /**
     * 服务器类型：业务相关
     */
    public static final String SERVER_TYPE_BUSINESS = "SA102001";
    /**
     * 服务器类型：文件相关
     */
    public static final String SERVER_TYPE_FILE = "SB103013";

    /**
     * 服务器类型：资源中心服务
     */
    public static final String SERVER_RESOURCE_CENTER = "WEB002011";

    public static final String WEBCODE = "WEB002030";

    /**
     * 服务器类型：文件相关
     */
    public static final String LAN_SERVER_TYPE_FILE = "BSB301008";
    /**
     * 服务器类型：业务相关
     */
    public static final String LAN_SERVER_TYPE_BUSINESS = "BSB301005";
    /**
     * 服务器类型：即时通讯相关
     */
    public static final String LAN_SERVER_TYPE_IM = "BSB301006";

    /**
     * 服务器类型：即时通讯相关,学校域内
     */
    public static final String SCHOOL_LAN_SERVER_TYPE_IM = "BSB301002";
    /**
     * 服务器类型：业务相关,学校域内
     */
    public static final String SCHOOL_LAN_SERVER_TYPE_BUSINESS = "BSB301004";
    /**
     * 服务器类型：文件相关,学校域内
     */
    public static final String SCHOOL_LAN_SERVER_TYPE_FILE = "SB103013";


    /**
     * 服务器类型：学习规划服务器
     */
    public static final String STUDY_PLAN_SERVER = "WEB011016";

    /**
     * Like the other server codes, this is an opaque identifier passed as is, with no meaning
     * derived in this interface.
     */
    public static final String STUDY_REPORT_SERVER = "SB103029";

}
