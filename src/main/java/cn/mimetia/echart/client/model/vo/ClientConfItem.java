package cn.mimetia.echart.client.model.vo;

import java.io.Serializable;

/**
 * 客户端配置项: confType(*,db,var,sys,local,user)、名称、值及值类型(S,B,I,L,F)
 */
public class ClientConfItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String confType;
    private String name;
    private Object value;
    private String type;

    public String getConfType() {
        return confType;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
