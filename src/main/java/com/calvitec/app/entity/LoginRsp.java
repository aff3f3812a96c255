/*
 * Wraps a nested Data object carrying an int user_id and a user_name; data stays null until set,
 * so getData().getUser_id() needs a null check first.
 */
package com.calvitec.app.entity;

/**
 * 登录、注册返回（Gson 映射，键同接口）
 */
public class LoginRsp {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * data：用户 id 与用户名
     */
    public static class Data {
        /**
         * Primitive, so an unset id reads 0 rather than null.
         */
        private int user_id;
        private String user_name;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
