package cn.mimetia.echart.core.model.po;

import cn.mimetia.echart.client.model.vo.ClientConfItem;

import java.util.List;

/**
 * 自动登录返回结果: 客户端配置项及数据库脚本
 */
public class LoginResult {
    private List<ClientConfItem> clientConfItems;
    private String dbscripts;

    public List<ClientConfItem> getClientConfItems() {
        return clientConfItems;
    }

    public String getDbscripts() {
        return dbscripts;
    }
}
