/*
 * Declares the operations for loading, saving and updating the local client configuration and for
 * parsing or loading server information; only the contract and one message-type constant are
 * defined here.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.HttpJsonResult;
import cn.mimetia.echart.api.model.vo.ServerInfo;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface ServiceCaller {
    /**
     * Fixed once when the interface initializes, from the interface's simple name, so its value is
     * "ServiceCaller".
     */
    String MSG_TYPE = initMsgType();
    static String initMsgType() {
        return ServiceCaller.class.getSimpleName();
    }
    /**
     * 载入本地配置文件
     */
    void loadClientConf() throws Exception;

    /**
     * 保存本地配置文件
     */
    HttpJsonResult saveClientConf() throws Exception;

    /**
     * 更新本地配置文件
     */
    void updateConf() throws FileNotFoundException, IOException;
    /**
     * 更新本地配置文件
     */
    void updateConf(String updateType) throws FileNotFoundException, IOException;

    /**
     * 解析数据服务器信息
     */
    String parseDataServerInfo();

    /**
     * 解析对象
     */
    ServerInfo parseServerInfo();

    /**
     * 获取最新配置
     */
    ServerInfo loadServerInfo();

    /**
     * 获取旧配置
     */
    void loadOldServerInfo();

}
