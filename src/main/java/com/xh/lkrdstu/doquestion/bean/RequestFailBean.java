/*
 * Collects details about a failed request: a message written locally, the message returned by the
 * server, a numeric code, and extra text for logging, appending and upload. Each field is an
 * independent get/set pair whose only default is null or 0, so a caller must fill in every field
 * it later reads.
 */
package com.xh.lkrdstu.doquestion.bean;

public class RequestFailBean {

    private String customMsg;//自定义的错误信息
    private String businessErrorMsg;//服务器返回的错误信息
    /**
     * Stays 0 until setErrorCode is called, so a 0 cannot be told apart from an unset code.
     */
    private int errorCode;
    private String tipInfo;//日志提示
    private String appendInfo;//附加信息
    private String uploadInfo;//上传的信息

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public String getAppendInfo() {
        return appendInfo;
    }

    public void setAppendInfo(String appendInfo) {
        this.appendInfo = appendInfo;
    }

    public String getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(String uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public String getBusinessErrorMsg() {
        return businessErrorMsg;
    }

    public void setBusinessErrorMsg(String businessErrorMsg) {
        this.businessErrorMsg = businessErrorMsg;
    }
}
