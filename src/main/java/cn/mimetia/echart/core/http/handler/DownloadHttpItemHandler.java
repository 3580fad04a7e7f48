package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.key.BeanNameKey;
import cn.mimetia.echart.core.model.vo.MyHttpRequest;
import cn.mimetia.echart.core.service.WorkspaceService;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 下载工作区文件，参数path以{BASE_DIR}等目录占位符开头
 */
public class DownloadHttpItemHandler extends AbstractUriHttpItemHandler {

    private static final String[] DIRS = {WorkspaceService.REPLACE_BASE_DIR, WorkspaceService.REPLACE_EXT_BASE_DIR,
            WorkspaceService.REPLACE_EXT_STORAGE_DIR, WorkspaceService.REPLACE_TEMP_DIR, WorkspaceService.REPLACE_CACHE_DIR};

    private WorkspaceService workspaceService;

    @Override
    protected Object doHandle(IoSession session, MyHttpRequest myRequest, Map<String, Object> dataMap) throws Exception {
        String path = myRequest.getParameter("path");
        // 查询参数未经解码
        path = path == null ? null : URLDecoder.decode(path, "UTF-8");
        for (String dir : DIRS) {
            if (path != null && path.startsWith(dir)) {
                File file = workspaceService.getAbsoluteFile(path);
                if (isInside(workspaceService.getAbsoluteFile(dir), file)) {
                    return file;
                }
            }
        }
        throw new IllegalArgumentException("Invalid file path: " + path);
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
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
