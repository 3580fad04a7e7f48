package cn.mimetia.echart.client.model.vo;

import java.io.Serializable;

/**
 * 模块更新信息
 */
public class ModuleUpdateInfo implements Serializable {

    /**
     * The class has no fields, so a serialized instance carries no data.
     */
    private static final long serialVersionUID = 1526714761556454795L;

}
