package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class EuserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
