package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.api.model.vo.ServerInfo;

public interface MainHandler {
    /**
     * 在获取最新数据后执行此方法，解析content内容时使用此方法更新wcontent代码内容
     *
     * @return
     * @throws Exception
     */
    boolean updateContent(String content, Integer wid) throws Exception;

    /**
     * 更新最新一期数据操作
     *
     * @return
     */
    boolean updatePeriod();

    /**
     * 更新最新一期数据操作
     *
     * @param force 是否强制更新
     * @return
     */
    boolean updatePeriod(boolean force);

    /**
     * 按偏移量自动更新漏开期号数据
     *
     * @param offsetFrom 更新起点，即当前期+offsetFrom
     * @return
     */
    boolean loadPeriodData(Integer offsetFrom, String missName) throws Exception;

    /**
     * 获取开奖数据并保存
     *
     * @param lid      彩种ID
     * @param offset   间隔，即当前期-offset
     * @param withMiss 独立遗漏key，为null时，默认不保存至独立遗漏数据表
     * @return
     */
    boolean loadPeriodData(String lid, Integer offset, String withMiss) throws Exception;

    /**
     * 更新html
     */
    void updateHtml();

    /**
     * 更新html
     *
     * @param force
     */
    void updateHtml(boolean force);

    /**
     * 重新加载配置项
     */
    void loadConf();

    /**
     * 重新加载配置项
     */
    void loadConf(String confType);

    /**
     * 加载服务器信息
     *
     * @return 服务器信息
     */
    ServerInfo loadServerInfo();
}
