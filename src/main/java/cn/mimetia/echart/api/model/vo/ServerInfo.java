package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * 服务器信息
 */
public class ServerInfo implements Serializable {
    /**
     * Changing this number stops older serialized ServerInfo objects, including those nested in
     * backupServers, from deserializing. No field has a default and no setter checks its value, so
     * any URL here may be null.
     */
    private static final long serialVersionUID = 3191897033158926865L;
    //服务器id
    private String uid;
    //公网地址
    private String uri;
    //mina通信地址
    private String minaUri;
    //mqtt通信地址
    private String mqttUri;
    //状态code
    private String code;
    //web根地址，不包含具体api的路径
    private String baseUrl;
    //检查更新API
    private String versionUrl;
    //登录表单
    private String loginFormUrl;
    //登录API
    private String loginUrl;
    //系统配置
    private String confUrl;
    //系统公共设置数据
    private String settingsDataUrl;
    //公告数据API
    private String noticeUrl;
    //推荐数据API
    private String recommendUrl;
    //期号缺失查询URL
    private String periodMissUrl;
    //其他缺失查询URL
    private String otherMissUrl;
    //图表API
    private String chartListUrl;
    //彩种列表
    private String lotteryListUrl;
    private String provinceListUrl;
    private String periodQtyListUrl;
    //模块更新
    private String moduleUrl;
    //保存用户配置
    private String saveEuserConfUrl;
    //查询用户信息
    private String euserInfoUrl;
    //注册表单URL
    private String registFormUrl;
    //web根地址
    private String webBaseUrl;
    //后台服务器地址列表
    private String[] serverUrls;
    //备用服务器列表
    private ServerInfo[] backupServers;
    //图片上传接口
    private String postImgUrl;
    //客户端提交开奖接口
    private String postOpenCodesUrl;
    //开奖数据url
    private String[] openCodeUrls;
    /**
     * Values must also be Serializable, or serializing this object throws
     * NotSerializableException.
     */
    private Map<String,Object> dataMap;
    //mqtt客户端id
    private String mqttClientId;
    //mqtt用户名称
    private String mqttUserName;
    //mqtt密码
    private String mqttPassword;
    //mqtt接收数据返回topic
    private String mqttReplyTopic;
    private String dataBaseUrl;
    private String msgType;

    public String getMqttReplyTopic() {
        return mqttReplyTopic;
    }

    public void setMqttReplyTopic(String mqttReplyTopic) {
        this.mqttReplyTopic = mqttReplyTopic;
    }

    public String getMqttClientId() {
        return mqttClientId;
    }

    public void setMqttClientId(String mqttClientId) {
        this.mqttClientId = mqttClientId;
    }

    public String getMqttUserName() {
        return mqttUserName;
    }

    public void setMqttUserName(String mqttUserName) {
        this.mqttUserName = mqttUserName;
    }

    /**
     * The field is not transient, so the password is written out whenever this object is
     * serialized.
     */
    public String getMqttPassword() {
        return mqttPassword;
    }

    public void setMqttPassword(String mqttPassword) {
        this.mqttPassword = mqttPassword;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMinaUri() {
        return minaUri;
    }

    public void setMinaUri(String minaUri) {
        this.minaUri = minaUri;
    }

    public String getMqttUri() {
        return mqttUri;
    }

    public void setMqttUri(String mqttUri) {
        this.mqttUri = mqttUri;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it show here.
     */
    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public String getPeriodQtyListUrl() {
        return periodQtyListUrl;
    }

    public void setPeriodQtyListUrl(String periodQtyListUrl) {
        this.periodQtyListUrl = periodQtyListUrl;
    }

    public String getProvinceListUrl() {
        return provinceListUrl;
    }

    public void setProvinceListUrl(String provinceListUrl) {
        this.provinceListUrl = provinceListUrl;
    }

    public String getChartListUrl() {
        return chartListUrl;
    }

    public void setChartListUrl(String chartListUrl) {
        this.chartListUrl = chartListUrl;
    }

    public String getLotteryListUrl() {
        return lotteryListUrl;
    }

    public void setLotteryListUrl(String lotteryListUrl) {
        this.lotteryListUrl = lotteryListUrl;
    }

    public String getDataBaseUrl() {
        return dataBaseUrl;
    }

    public void setDataBaseUrl(String dataBaseUrl) {
        this.dataBaseUrl = dataBaseUrl;
    }

    public String getPostImgUrl() {
        return postImgUrl;
    }

    public void setPostImgUrl(String postImgUrl) {
        this.postImgUrl = postImgUrl;
    }

    /**
     * Each backup is a full ServerInfo and may list its own backups. Nothing here limits the
     * nesting depth.
     */
    public ServerInfo[] getBackupServers() {
        return backupServers;
    }

    /**
     * Stores the caller's array without copying it, so later writes to that array show through
     * this object.
     */
    public void setBackupServers(ServerInfo[] backupServers) {
        this.backupServers = backupServers;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPostOpenCodesUrl() {
        return postOpenCodesUrl;
    }

    public void setPostOpenCodesUrl(String postOpenCodesUrl) {
        this.postOpenCodesUrl = postOpenCodesUrl;
    }

    /**
     * Returns the stored array, not a copy, so callers that edit it change this object.
     */
    public String[] getOpenCodeUrls() {
        return openCodeUrls;
    }

    public void setOpenCodeUrls(String[] openCodeUrls) {
        this.openCodeUrls = openCodeUrls;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl;
    }

    public String getSaveEuserConfUrl() {
        return saveEuserConfUrl;
    }

    public void setSaveEuserConfUrl(String saveEuserConfUrl) {
        this.saveEuserConfUrl = saveEuserConfUrl;
    }

    public String getEuserInfoUrl() {
        return euserInfoUrl;
    }

    public void setEuserInfoUrl(String euserInfoUrl) {
        this.euserInfoUrl = euserInfoUrl;
    }

    public String getRegistFormUrl() {
        return registFormUrl;
    }

    public void setRegistFormUrl(String registFormUrl) {
        this.registFormUrl = registFormUrl;
    }

    public String getWebBaseUrl() {
        return webBaseUrl;
    }

    public void setWebBaseUrl(String webBaseUrl) {
        this.webBaseUrl = webBaseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPeriodMissUrl() {
        return periodMissUrl;
    }

    public void setPeriodMissUrl(String periodMissUrl) {
        this.periodMissUrl = periodMissUrl;
    }

    public String getOtherMissUrl() {
        return otherMissUrl;
    }

    public void setOtherMissUrl(String otherMissUrl) {
        this.otherMissUrl = otherMissUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getSettingsDataUrl() {
        return settingsDataUrl;
    }

    public void setSettingsDataUrl(String settingsDataUrl) {
        this.settingsDataUrl = settingsDataUrl;
    }

    public String getConfUrl() {
        return confUrl;
    }

    public void setConfUrl(String confUrl) {
        this.confUrl = confUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getLoginFormUrl() {
        return loginFormUrl;
    }

    public void setLoginFormUrl(String loginFormUrl) {
        this.loginFormUrl = loginFormUrl;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    /**
     * Same value as getVersionUrl, because both read versionUrl, and setVersionUrl changes both. A
     * getter-based serializer also writes it as a separate updateUrl property.
     */
    public String getUpdateUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    /**
     * Null until set, so check it before iterating.
     */
    public String[] getServerUrls() {
        return serverUrls;
    }

    /**
     * No copy or check is made, so a null or empty array is kept as given.
     */
    public void setServerUrls(String[] serverUrls) {
        this.serverUrls = serverUrls;
    }


}
