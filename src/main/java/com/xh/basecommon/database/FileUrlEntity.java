/*
 * greenDAO entity pairing an online URL with a local file path.
 */
package com.xh.basecommon.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 在线文件地址与本地路径的对应关系
 */
@Entity
public class FileUrlEntity {
    @Unique
    private String url;
    private String localPath;

    @Keep
    public FileUrlEntity(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
