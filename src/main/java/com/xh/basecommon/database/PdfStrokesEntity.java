/*
 * greenDAO entity for one stroke record, keyed by a unique business number and holding a local
 * file path, an online URL, a sync time and an upload flag.
 */
package com.xh.basecommon.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Unique;

/**
 * PDF笔迹记录: 本地笔迹文件、同步时间、上传后的在线地址
 */
@Entity
public class PdfStrokesEntity {
    /**
     * Unique constraint: at most one row per businessNo.
     */
    @Unique
    private String businessNo;
    private long syncTime;
    private String localPath;
    private String onlineUrl;
    /**
     * Stored as isUpload and read through getIsUpload and setIsUpload, the accessor names greenDAO
     * uses for a field with this name.
     */
    private boolean isUpload;

    @Keep
    public PdfStrokesEntity(String businessNo, long syncTime, String localPath,
            String onlineUrl, boolean isUpload) {
        this.businessNo = businessNo;
        this.syncTime = syncTime;
        this.localPath = localPath;
        this.onlineUrl = onlineUrl;
        this.isUpload = isUpload;
    }

    public String getBusinessNo() {
        return this.businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public long getSyncTime() {
        return this.syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOnlineUrl() {
        return this.onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public boolean getIsUpload() {
        return this.isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }
}
