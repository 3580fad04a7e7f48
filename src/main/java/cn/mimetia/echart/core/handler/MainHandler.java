/*
 * Declares the operations behind a lottery chart update: refreshing the latest period (optionally
 * reloading the page), and back-filling a given number of periods before a period code for the
 * current or a named lottery. It also covers rewriting content after new data arrives,
 * regenerating HTML, reloading configuration in full or by type, and loading server info.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.api.model.vo.ServerInfo;

public interface MainHandler {
    /**
     * 在获取最新数据后执行此方法，解析content内容时使用此方法更新wcontent代码内容
     *
     * @return
     * @throws Exception
     */
    boolean updateContent(String lastPcode, Integer size) throws Exception;

    /**
     * 更新最新一期数据操作
     *
     * @return
     */
    boolean updatePeriod();

    /**
     * 更新最新一期数据操作
     *
     * @param reloadPage 是否重新加载页面
     * @return
     */
    boolean updatePeriod(boolean reloadPage);

    /**
     * 按偏移量自动更新漏开期号数据
     *
     * @param size      期数
     * @param lastPcode 从此期号往前加载
     * @return
     */
    boolean loadPeriodData(Integer size, String lastPcode) throws Exception;

    /**
     * 获取开奖数据并保存
     *
     * @param lotteryId 彩种ID，为空时取当前彩种
     * @param size      期数
     * @param lastPcode 从此期号往前加载
     * @return
     */
    boolean loadPeriodData(String lotteryId, Integer size, String lastPcode) throws Exception;

    /**
     * 更新html
     */
    void updateHtml();

    /**
     * 更新html
     *
     * @param reloadPage
     */
    void updateHtml(boolean reloadPage);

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
