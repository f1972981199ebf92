/*
 * Carries the outcome of a successful login back to the game through LoginCallback.onSuccess.
 * LoginVerifier fills code and msg from the top-level reply and uid, gender and sdkToken from the
 * server's d object. It takes game from config, and it copies realNameStat, channel, sourceId and
 * custom from the LoginInfo of the request. The shown flow never calls setUserName, so userName
 * stays null there.
 */
package com.talrolia.model;

import java.io.Serializable;

public class LoginResult implements Serializable {
    /**
     * In the shown flow a result is built only when the server code is 1, so this holds 1; every
     * other code goes to onFailure as a raw string instead.
     */
    private int code;//CP方登录验证标识，1为成功
    private String msg;
    private String uid;//平台返回的用户ID
    private String gender;//性别
    /**
     * The same value is also stored in EventReporter.sdkToken, which OrderCreator later sends as
     * token.
     */
    private String sdkToken;//平台返回的TOKEN
    private String custom;//透传
    private String userName;
    private String game;//项目标志
    private String channel;
    private String sourceId;//来源ID
    private int realNameStat;//是否实名

    public String getChannel() {
        return channel;
    }

    public int getCode() {
        return code;
    }

    public String getCustom() {
        return custom;
    }

    public String getGame() {
        return game;
    }

    public String getGender() {
        return gender;
    }

    public String getMsg() {
        return msg;
    }

    public int getRealNameStat(){return realNameStat;}

    public String getSdkToken() {
        return sdkToken;
    }

    public String getSourceId(){return sourceId;}

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRealNameStat(int realNameStat){this.realNameStat=realNameStat;}

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSourceId(String sourceId){this.sourceId = sourceId;}
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // sdk_token is printed in full, and real_name_stat is quoted here even though it is an
        // int.
        return "LWSdkLoginResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", uid='" + uid + '\'' +
                ", gender='" + gender + '\'' +
                ", sdk_token='" + sdkToken + '\'' +
                ", custom='" + custom + '\'' +
                ", user_name='" + userName + '\'' +
                ", game='" + game + '\'' +
                ", channel='" + channel + '\'' +
                ", source_id='" + sourceId + '\'' +
                ", real_name_stat='" + realNameStat + '\'' +
                '}';
    }
}
