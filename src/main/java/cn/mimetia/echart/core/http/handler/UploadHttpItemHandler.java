/*
 * Handles file upload at "/app/upload". OPTIONS gets an empty body and other non-POST methods get
 * the form view. A POST moves the received temporary file to its destination and fills dataMap for
 * the result view. The destination is either the upload directory, named after the original file,
 * or a caller-given path that must lie within a workspace directory. Upload-directory files are
 * reported with an "/app/upfile/" URL, which the download handler serves.
 */
package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.key.BeanNameKey;
import cn.mimetia.echart.core.model.vo.HttpFileParam;
import cn.mimetia.echart.core.model.vo.MyHttpRequest;
import cn.mimetia.echart.core.service.WorkspaceService;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.http.api.HttpMethod;
import org.apache.mina.http.api.HttpRequest;

/**
 * 文件上传
 */
public class UploadHttpItemHandler extends AbstractStartsWithPathHttpItemHandler {

    private static final String PATH = "/app/upload";

    private static final String VIEW_NAME = "/app/upload.html";
    /**
     * Returned only after a successful POST, with the outcome in dataMap.
     */
    private static final String VIEW_NAME_RESULT = "/app/upload-result.html";

    private WorkspaceService workspaceService;

    @Override
    protected Object doHandle(IoSession session, MyHttpRequest myRequest, Map<String, Object> dataMap) throws Exception {
        HttpRequest request = myRequest.getRequest();
        if (HttpMethod.OPTIONS.equals(request.getMethod())) {
            // Answers preflight requests with an empty body before any other check.
            return "";
        }
        if (HttpMethod.POST != request.getMethod()) {
            return VIEW_NAME;
        }
        // Lets the form choose which multipart field holds the file. The default is "file".
        String paramName = myRequest.getParameter("_pname");
        paramName = StringUtils.isEmpty(paramName) ? "file" : paramName;
        HttpFileParam fileParam = myRequest.getFileParam(paramName);
        File file = fileParam.getFile();
        String path = myRequest.getParameter("path");
        // Only "true", in any case, enables it. A missing value counts as false.
        boolean isUseHttp = Boolean.parseBoolean(myRequest.getParameter("useHttp"));
        // Stays null when the caller supplied a path. Later steps use that to decide which check
        // to apply and which URL to report.
        String fileName = null;
        if (isUseHttp || StringUtils.isEmpty(path)) {
            fileName = fileParam.getFileName();
            // 使用http访问或未指定路径时，保存到上传目录
            path = "{EXT_BASE_DIR}/upload/" + fileName;
        }
        path = workspaceService.getAbsolutePath(path);
        File dest = new File(path);
        // Upload-directory case: an original file name such as "../a" must not escape the upload
        // directory.
        if (fileName != null && !isInside(new File(workspaceService.getAbsolutePath("{EXT_BASE_DIR}/upload")), dest)) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        // 指定的路径须在工作区的目录之内
        if (fileName == null && !isInWorkspace(workspaceService, dest)) {
            throw new IllegalArgumentException("Invalid path: " + path);
        }
        // Clears an existing target first, because commons-io moveFile refuses to overwrite a
        // destination that exists. An existing file already has its parent directory, so mkdirs is
        // only needed in the else branch.
        if (dest.exists()) {
            dest.delete();
        } else if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        FileUtils.moveFile(file, dest);
        dataMap.put("success", true);
        dataMap.put("error", 0);
        dataMap.put("state", 1);
        dataMap.put("request", myRequest);
        String url;
        // A caller-chosen path gets a file: URI. A file in the upload directory gets a relative
        // link, for example "x.png" gives path "app/upfile/x.png" and url "/app/upfile/x.png".
        if (StringUtils.isEmpty(fileName)) {
            url = dest.getAbsoluteFile().toURI().toString();
        } else {
            String relPath = "app/upfile/" + fileName;
            dataMap.put("path", relPath);
            url = "/" + relPath;
        }
        dataMap.put("url", url);
        return VIEW_NAME_RESULT;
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

    /**
     * Same canonical prefix test as in the download handler, with a separator appended to the
     * base.
     */
    static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /** 文件是否在工作区占位符({BASE_DIR}等)所指的某个目录之内 */
    static boolean isInWorkspace(WorkspaceService workspaceService, File file) throws IOException {
        // Stops at the first directory that contains the file, so their order does not change the
        // result.
        for (String dir : new String[]{WorkspaceService.REPLACE_BASE_DIR, WorkspaceService.REPLACE_TEMP_DIR,
                WorkspaceService.REPLACE_CACHE_DIR, WorkspaceService.REPLACE_EXT_STORAGE_DIR, WorkspaceService.REPLACE_EXT_BASE_DIR}) {
            if (isInside(new File(workspaceService.getAbsolutePath(dir)), file)) {
                return true;
            }
        }
        return false;
    }
}
