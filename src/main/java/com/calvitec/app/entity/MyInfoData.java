/*
 * Stores a user's profile as flat Strings: ids, names, email, gender, birthday, mobile and QQ
 * numbers, and registration time. Numeric and date-like values are Strings too, and setters store
 * whatever they get without checks, so callers do any parsing or formatting. It reaches callers
 * through MyInfoStatus.getData.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 我的资料
 */
public class MyInfoData implements Serializable {
    private static final long serialVersionUID = -7588079135536338678L;
    /**
     * Kept as a String, so an id of 12 is held as "12" and must be parsed before any numeric use.
     */
    private String user_id;
    private String user_name;
    private String email;
    private String real_name;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String gender;
    /**
     * Both birthday and reg_time are plain Strings with no fixed format, so any date handling has
     * to parse them first.
     */
    private String birthday;
    private String phone_mob;
    private String im_qq;
    private String reg_time;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public void setPhone_mob(String phone_mob) {
        this.phone_mob = phone_mob;
    }

    public String getIm_qq() {
        return im_qq;
    }

    public void setIm_qq(String im_qq) {
        this.im_qq = im_qq;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }
}
