/*
 * Holds the send-code reply: the top-level data object wraps a single captcha string, and either
 * level stays null when the reply omits it.
 */
package com.calvitec.app.entity;

/**
 * 发送验证码返回（Gson 映射，键同接口）
 */
public class SendSMSRsp {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * data：验证码
     */
    public static class Data {
        private String captcha;

        public String getCaptcha() {
            return captcha;
        }

        public void setCaptcha(String captcha) {
            this.captcha = captcha;
        }
    }
}
