package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.key.BeanNameKey;
import cn.mimetia.echart.core.model.vo.MyHttpRequest;
import cn.mimetia.echart.core.service.WorkspaceService;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 下载文件，参数path与上传的path相同，可含{BASE_DIR}等目录占位符
 */
public class DownloadHttpItemHandler extends AbstractUriHttpItemHandler {

    private WorkspaceService workspaceService;

    @Override
    protected Object doHandle(IoSession session, MyHttpRequest myRequest, Map<String, Object> dataMap) throws Exception {
        // 查询参数未经解码
        String path = URLDecoder.decode(myRequest.getParameter("path"), "UTF-8");
        File file = workspaceService.getAbsoluteFile(path);
        // 与上传相同，路径须在工作区的目录之内
        if (!UploadHttpItemHandler.isInWorkspace(workspaceService, file)) {
            throw new IllegalArgumentException("Invalid path: " + path);
        }
        return file;
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        super.afterLoadBean(beanFactory);
        this.workspaceService = beanFactory.getBean(BeanNameKey.WORKSPACE_SERVICE, WorkspaceService.class);
    }

    @Override
    protected String getPath() {
        return "/app/download";
    }
}
