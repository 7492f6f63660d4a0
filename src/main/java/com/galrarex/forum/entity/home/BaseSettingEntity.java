/*
 * Gson target for the home base-setting response: a ret code plus a nested DataEntity holding the
 * two tokens. The field names must match the JSON keys exactly, because Gson maps fields by name,
 * and a missing key leaves its field null or 0.
 */
package com.galrarex.forum.entity.home;

public class BaseSettingEntity {
    private int ret;
    private DataEntity data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String third_app_token;
        private String wap_token;

        public String getThird_app_token() {
            return third_app_token;
        }

        public void setThird_app_token(String third_app_token) {
            this.third_app_token = third_app_token;
        }

        public String getWap_token() {
            return wap_token;
        }

        public void setWap_token(String wap_token) {
            this.wap_token = wap_token;
        }
    }
}
