package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 网络安装命令的数据(InstrumentationCmdHandler),处理方不读取任何字段
 */
public class NetInstallVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
