package cn.mimetia.echart.client.model.vo;

/**
 * 显示数据配置: 类型(latest/today/yesterday/other)及其值
 */
public class ViewDataConf {
    private String type;
    private String value;

    public ViewDataConf(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
