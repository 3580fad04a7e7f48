/*
 * Serves files stored under the upload directory at URLs below "/app/upfile/". These are the URLs
 * that the upload handler returns. The rest of the URL is decoded and resolved through
 * WorkspaceService, and the result must stay inside the upload directory. The File itself is
 * returned.
 */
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
 * 下载上传的文件
 */
public class UpfileHttpItemHandler extends AbstractStartsWithPathHttpItemHandler {

    private static final String PATH = "/app/upfile/";

    private WorkspaceService workspaceService;

    @Override
    protected Object doHandle(IoSession session, MyHttpRequest myRequest, Map<String, Object> dataMap) throws Exception {
        // supports() guarantees the prefix, so substring is in range. Example:
        // "/app/upfile/a%20b.txt" gives "a b.txt", then "{EXT_BASE_DIR}/upload/a b.txt". Decoding
        // comes before the containment check, so encoded ".." segments are resolved by it.
        String path = "{EXT_BASE_DIR}/upload/" + URLDecoder.decode(myRequest.getServletPath().substring(PATH.length()), "UTF-8");
        path = workspaceService.getAbsolutePath(path);
        File file = new File(path);
        // Any path that resolves outside the upload directory is rejected, for example "../x".
        if (!isInside(new File(workspaceService.getAbsolutePath("{EXT_BASE_DIR}/upload")), file)) {
            throw new IllegalArgumentException("Invalid file path: " + myRequest.getServletPath());
        }
        return file;
    }

    /**
     * Compares canonical paths. The trailing separator keeps base "/w/upload" from matching
     * "/w/upload2/f".
     */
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
        return PATH;
    }
}
