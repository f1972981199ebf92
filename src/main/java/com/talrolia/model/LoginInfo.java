/*
 * Holds the parameters of one login attempt as a plain serializable bean with one getter and
 * setter per field and no checks of its own. In the shown flow LoginVerifier sends only userInfo
 * and cpInfo in the signed auth request. It copies realNameStat, channel, sourceId and custom
 * straight into the LoginResult without sending them. The package, game, channel and version
 * values in the request come from ConfigProvider rather than from these fields. String fields stay
 * null and int fields stay 0 until their setters run.
 */
package com.talrolia.model;

import java.io.Serializable;

/**
 * 登录信息参数
 */
public class LoginInfo implements Serializable {
    /**
     * Primitive int, so an unset value reads as 0 rather than null; the auth request takes
     * package_id from config, not from this field.
     */
    private int packageId;
    private String game;//项目标志
    private String gameId; //项目GAME_ID
    private String channelId;//渠道ID
    private String channelLabel;//渠道标志
    private String gameVersion; //游戏版本
    private String sdkVersion; //SDK版本
    private String platform; //发行平台（android）
    private String clientType;//发行客户端类型
    private String uuid;
    private String idfv;
    /**
     * Sent unchanged as user_info in the auth request built by LoginVerifier.
     */
    private String userInfo; //渠道的登录信息
    /**
     * Sent unchanged as cp_info, next to user_info, in the auth request.
     */
    private String cpInfo;
    private String sign;//参数验证
    /**
     * Never sent to the server; after a successful auth it is copied as-is into
     * LoginResult.custom.
     */
    private String custom;//透传字段
    /**
     * Like custom, channel and sourceId are only carried over into the LoginResult on success and
     * are not part of the auth request.
     */
    private String channel;
    private String sourceId;//来源ID
    /**
     * Not sent either; LoginVerifier copies it into LoginResult after a code-1 reply, and it reads
     * as 0 if never set.
     */
    private int realNameStat;//是否实名

    public String getGame() {
        return game;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setRealNameStat(int realNameStat) {
        this.realNameStat = realNameStat;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setCpInfo(String cpInfo) {
        this.cpInfo = cpInfo;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getGameVersion() {
        return this.gameVersion;
    }

    public String getIdfv() {
        return this.idfv;
    }

    public String getSourceId(){return this.sourceId;}

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getUserInfo() {
        return this.userInfo;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelLabel() {
        return this.channelLabel;
    }

    public String getClientType() {
        return this.clientType;
    }

    public String getCpInfo() {
        return this.cpInfo;
    }

    public String getCustom() {
        return this.custom;
    }

    public int getPackageId() {
        return this.packageId;
    }

    public int getRealNameStat(){return this.realNameStat;}

    public String getSign() {
        return this.sign;
    }

    @Override
    public String toString() {
        // Prints every field with snake_case keys, user_info and sign included, so logging this
        // string copies those values into the log; unset strings show as 'null' inside quotes,
        // while package_id and real_name_stat appear as bare numbers.
        return "LWSdkLoginInfo{" +
                "package_id=" + packageId +
                ", game='" + game + '\'' +
                ", game_id='" + gameId + '\'' +
                ", channel_id='" + channelId + '\'' +
                ", channel_label='" + channelLabel + '\'' +
                ", game_version='" + gameVersion + '\'' +
                ", sdk_version='" + sdkVersion + '\'' +
                ", platform='" + platform + '\'' +
                ", client_type='" + clientType + '\'' +
                ", uuid='" + uuid + '\'' +
                ", idfv='" + idfv + '\'' +
                ", user_info='" + userInfo + '\'' +
                ", cp_info='" + cpInfo + '\'' +
                ", sign='" + sign + '\'' +
                ", custom='" + custom + '\'' +
                ", channel='" + channel + '\'' +
                ", source_id='" + sourceId + '\'' +
                ", real_name_stat=" + realNameStat +
                '}';
    }
}
