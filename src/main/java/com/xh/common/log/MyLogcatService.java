package com.xh.common.log;

import com.xh.xhcore.common.service.LogcatService;

/**
 * 应用的日志服务，由 XHApplication.startLogcatService 启动
 */
public class MyLogcatService extends LogcatService {
}
