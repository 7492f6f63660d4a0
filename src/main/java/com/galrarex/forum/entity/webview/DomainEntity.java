/*
 * Gson target for the webview/domain check: a ret code and a nested DataEntity holding an int
 * allow value, which stays 0 when the key is absent from the response.
 */
package com.galrarex.forum.entity.webview;

public class DomainEntity {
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
        private int allow;

        public int getAllow() {
            return allow;
        }

        public void setAllow(int allow) {
            this.allow = allow;
        }
    }
}
