/*
 * Plain bean with no logic of its own; every field has a getter and setter, which is how fastjson
 * fills it by property name.
 */
package com.selmera.huicy.model;

/**
 * The server's WeChat pay order, parsed with fastjson and copied into a PayReq.
 */
public class WechatPayBean {

    private String appId;

    private String partnerId;

    private String prepayId;

    /**
     * Named packageStr because package is a reserved word in Java and cannot be used as a field
     * name.
     */
    private String packageStr;

    private String nonceStr;

    /**
     * Kept as a number rather than text, so any string form needed later has to be made from this
     * long.
     */
    private long timeStamp;

    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
