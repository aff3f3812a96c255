/*
 * Keeps the first-launch flag, user id, encoded user token and user name in persistent key-value
 * storage through SharedPreferencesAccess, behind one lazily created shared instance. setUserid
 * writes both the id and its Base64 token; logout blanks both but leaves the user name.
 */
package com.calvitec.app.utils;

import it.sauronsoftware.base64.Base64;

/**
 * 偏好设置<br>
 *
 */
public class CommonPreference {

    private static final String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_USER_ATOM = "KEY_USER_ATOM";
    private static final String USER_NAME = "USER_NAME"; // 用户名

    private static CommonPreference sCommonPref;

    private CommonPreference() {

    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CommonPreference getInstance() {

        if (sCommonPref == null) {
            sCommonPref = new CommonPreference();
        }

        return sCommonPref;
    }

    /**
     * 返回一个Boolean值，如果是整个应用第一次运行则返回true,否则返回false
     */
    public boolean isFirstLaunch() {
        // Defaults to true while the key has never been written, so only setHasBeenLaunched turns
        // it false.
        return SharedPreferencesAccess.getInstance().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setHasBeenLaunched() {
        SharedPreferencesAccess.getInstance().putBoolean(KEY_FIRST_LAUNCH, false);

    }

    /**
     * Writes empty strings rather than removing keys, so getUserId and getUserAtom afterwards
     * return "" just as before any login.
     */
    public void logout() {
        SharedPreferencesAccess.getInstance().putString(KEY_USER_ID, "");
        SharedPreferencesAccess.getInstance().putString(KEY_USER_ATOM, "");

    }

    public String getUserId() {
        return SharedPreferencesAccess.getInstance().getString(KEY_USER_ID, "");
    }

    public void setUserid(String userid) {
        SharedPreferencesAccess.getInstance().putString(KEY_USER_ID, userid);
        // E.g. id 42 stores the Base64 of "user_id=42&device=android"; getUserAtom(String) builds
        // the same value without storing it.
        SharedPreferencesAccess.getInstance().putString(KEY_USER_ATOM, Base64.encode("user_id=" + userid + "&device=android"));
    }

    public String getUserAtom() {
        return SharedPreferencesAccess.getInstance().getString(KEY_USER_ATOM, "");
    }

    public String getUserAtom(String userid) {
        return Base64.encode("user_id=" + userid + "&device=android");
    }

    public String getUserName() {
        return SharedPreferencesAccess.getInstance().getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        SharedPreferencesAccess.getInstance().putString(USER_NAME, userName);
    }
}
