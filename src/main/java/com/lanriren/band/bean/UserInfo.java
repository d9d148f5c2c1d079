/*
 * Holds a user's profile and login fields as a plain mutable bean with nothing beyond getters and
 * setters. None of the DAOs registered in DaoMaster maps this class, so it has no table in that
 * schema. Height and weight are kept as strings in the units their comments give, so callers parse
 * and format them.
 */
package com.lanriren.band.bean;

/**
 * 用户信息
 */
public class UserInfo {

    /**
     * Primitive, so an unset user reads as 0 rather than null.
     */
    private int userid;
    /**
     * 0 男 1 女
     */
    private int gender;
    private String mobile;
    private String email;
    private String avatar;
    /**
     * 身高（厘米）
     */
    private String height;
    /**
     * 体重（克）
     */
    private String weight;
    /**
     * 生日 yyyy-MM-dd
     */
    private String birthday;
    private String password;
    private String nickname;
    private String openId;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     * Returns the raw code. setGender accepts any int, not only 0 and 1.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returned as the stored string, so callers must parse it to get a number of centimetres.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
