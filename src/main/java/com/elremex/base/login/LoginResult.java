/*
 * Built by EasySDK from the extras of the WeChat login broadcast, which passes userId, nickname,
 * avatar, sex, country, province and city in that order. Every field except age is final and set
 * once. Age has neither a setter nor a constructor argument, so it stays null.
 */
package com.elremex.base.login;

/**
 * The platform's user after a login; age stays null where the platform gives none (WeChat).
 */
public class LoginResult {
    private final String userId;
    private final String userName;
    private final String avatar;
    private final String sex;
    private String age;
    private final String country;
    private final String province;
    private final String city;

    /**
     * Argument order matters: sex comes before country. Any extra missing from the broadcast
     * arrives here as null.
     */
    public LoginResult(String userId, String userName, String avatar, String sex, String country,
                       String province, String city) {
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
        this.sex = sex;
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
