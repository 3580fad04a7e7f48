package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 数据抓取钩子(lottery.xml的datahook),type为class或dex
 */
public class LotteryDataHookVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String uid;
    private String path;
    private String className;
    private String type;
    private List<LotteryDataHookItemVo> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<LotteryDataHookItemVo> getItems() {
        return items;
    }

    public void setItems(List<LotteryDataHookItemVo> items) {
        this.items = items;
    }
}
