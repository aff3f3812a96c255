/*
 * Holds a user name and password as plain strings with no validation; it is not Serializable, so
 * passing it to Java serialization throws NotSerializableException.
 */
package com.calvitec.app.entity;

/**
 * 登录入参（Gson 序列化）
 */
public class Login {
    private String user_name;
    private String password;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
