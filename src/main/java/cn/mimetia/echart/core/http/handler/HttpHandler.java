package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.key.BeanNameKey;
import cn.mimetia.echart.core.model.vo.HttpFileParam;
import cn.mimetia.echart.core.model.vo.MyHttpRequest;
import cn.mimetia.echart.core.service.WorkspaceService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.file.DefaultFileRegion;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.http.api.DefaultHttpResponse;
import org.apache.mina.http.api.HttpEndOfContent;
import org.apache.mina.http.api.HttpRequest;
import org.apache.mina.http.api.HttpStatus;
import org.apache.mina.http.api.HttpVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * http请求转发器：收集请求和请求体，交给第一个支持的HttpItemHandler处理，其他路径为网站根目录下的文件
 */
public class HttpHandler extends IoHandlerAdapter {
    /** 网站根目录：工作空间文件目录下的http(恢复默认设置时清空) */
    public static final String WEB_ROOT = "http";
    private static final Logger logger = LoggerFactory.getLogger(HttpHandler.class);
    private static final String ATTR_REQUEST = "myHttp.request";
    private static final String ATTR_BODY = "myHttp.body";
    private static final String TEXT_TYPE = "text/plain;charset=UTF-8";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE_NAME = Pattern.compile("[;\\s]filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");
    private static HttpHandler instance;
    private List<HttpItemHandler> _handlers;

    public static HttpHandler getInstance() {
        if (instance == null) {
            instance = new HttpHandler();
        }
        return instance;
    }

    public List<HttpItemHandler> getHandlers() {
        if (_handlers == null) {
            _handlers = BeanFactoryUtils.getBeanFactory().getBeans(HttpItemHandler.class);
        }
        return _handlers;
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        if (message instanceof HttpRequest) {
            session.setAttribute(ATTR_REQUEST, message);
            session.removeAttribute(ATTR_BODY);
        } else if (message instanceof IoBuffer) {
            ByteArrayOutputStream body = (ByteArrayOutputStream) session.getAttribute(ATTR_BODY);
            if (body == null) {
                body = new ByteArrayOutputStream();
                session.setAttribute(ATTR_BODY, body);
            }
            IoBuffer buffer = (IoBuffer) message;
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            body.write(bytes);
        } else if (message instanceof HttpEndOfContent) {
            HttpRequest request = (HttpRequest) session.removeAttribute(ATTR_REQUEST);
            ByteArrayOutputStream body = (ByteArrayOutputStream) session.removeAttribute(ATTR_BODY);
            if (request != null) {
                handle(session, request, body == null ? null : body.toByteArray());
            }
        }
    }

    private void handle(IoSession session, HttpRequest request, byte[] body) {
        MyHttpRequest myRequest = new MyHttpRequest(request);
        List<File> tempFiles = new ArrayList<>();
        try {
            if (body != null && body.length > 0) {
                parseBody(myRequest, body, tempFiles);
            }
            for (HttpItemHandler handler : getHandlers()) {
                if (handler.supports(session, myRequest)) {
                    handler.handle(session, myRequest);
                    return;
                }
            }
            File file = getWebFile(myRequest.getServletPath());
            if (file != null) {
                writeFile(session, file, contentType(file.getName(), "application/octet-stream"));
                return;
            }
            write(session, HttpStatus.CLIENT_ERROR_NOT_FOUND, TEXT_TYPE, "Not Found: " + myRequest.getServletPath());
        } catch (Exception e) {
            logger.error("处理http请求出错:" + myRequest.getServletPath(), e);
            write(session, HttpStatus.SERVER_ERROR_INTERNAL_SERVER_ERROR, TEXT_TYPE, String.valueOf(e.getMessage()));
        } finally {
            for (File file : tempFiles) {
                FileUtils.deleteQuietly(file);
            }
        }
    }

    private void parseBody(MyHttpRequest myRequest, byte[] body, List<File> tempFiles) throws IOException {
        String contentType = StringUtils.defaultString(myRequest.getRequest().getContentType()).toLowerCase();
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            Map<String, List<String>> params = new HashMap<>();
            for (String pair : new String(body, "UTF-8").split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                if (!params.containsKey(name)) {
                    params.put(name, new ArrayList<String>());
                }
                params.get(name).add(value);
            }
            myRequest.addParameters(params);
        } else if (contentType.startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(myRequest.getRequest().getContentType());
            if (m.find()) {
                parseMultipart(myRequest, body, m.group(1), tempFiles);
            }
        }
    }

    private void parseMultipart(MyHttpRequest myRequest, byte[] body, String boundary, List<File> tempFiles) throws IOException {
        byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        byte[] headEnd = "\r\n\r\n".getBytes("ISO-8859-1");
        // 第一个分隔符前没有\r\n
        int pos = indexOf(body, delimiter, 2, 0) - 2;
        while (pos >= -2) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headStart = indexOf(body, headEnd, 0, start);
            if (headStart < 0) break;
            int dataStart = headStart + headEnd.length;
            int next = indexOf(body, delimiter, 0, dataStart);
            if (next < 0) break;
            String head = new String(body, start, headStart - start, "UTF-8");
            String name = find(PART_NAME, head);
            String fileName = find(PART_FILE_NAME, head);
            if (fileName == null) {
                myRequest.addParameter(name, new String(body, dataStart, next - dataStart, "UTF-8"));
            } else {
                File tempDir = getWorkspaceService().getTempDir();
                tempDir.mkdirs();
                File file = File.createTempFile("upload", ".tmp", tempDir);
                tempFiles.add(file);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(body, dataStart, next - dataStart);
                } finally {
                    out.close();
                }
                myRequest.addFile(name, new HttpFileParam(FilenameUtils.getName(fileName), find(PART_TYPE, head), file));
            }
            pos = next;
        }
    }

    private static String find(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** 查找bytes中target的位置，skip为target开头忽略的字节数 */
    private static int indexOf(byte[] bytes, byte[] target, int skip, int from) {
        outer:
        for (int i = from; i <= bytes.length - target.length + skip; i++) {
            for (int j = skip; j < target.length; j++) {
                if (bytes[i + j - skip] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** 网站根目录下的文件，目录取其中的index.html；不存在时为null */
    private File getWebFile(String path) throws IOException {
        File root = new File(getWorkspaceService().getFilesDir(), WEB_ROOT);
        File file = new File(root, path.endsWith("/") ? path + "index.html" : path);
        return UploadHttpItemHandler.isInside(root, file) && file.isFile() ? file : null;
    }

    static String contentType(String name, String defaultType) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? defaultType : type;
    }

    private WorkspaceService getWorkspaceService() {
        return BeanFactoryUtils.getBeanFactory().getBean(BeanNameKey.WORKSPACE_SERVICE, WorkspaceService.class);
    }

    public void write(IoSession session, HttpStatus status, String contentType, String body) {
        write(session, status, contentType, body.getBytes(Charset.forName("UTF-8")));
    }

    /** 写出响应，写完后关闭连接 */
    public void write(IoSession session, HttpStatus status, String contentType, byte[] body) {
        writeHead(session, status, contentType, body.length);
        session.write(IoBuffer.wrap(body));
        session.closeOnFlush();
    }

    public void writeFile(IoSession session, File file, String contentType) throws IOException {
        final FileChannel channel = new FileInputStream(file).getChannel();
        writeHead(session, HttpStatus.SUCCESS_OK, contentType, channel.size());
        session.write(new DefaultFileRegion(channel, 0, channel.size())).addListener(new IoFutureListener<WriteFuture>() {
            @Override
            public void operationComplete(WriteFuture future) {
                try {
                    channel.close();
                } catch (IOException e) {
                    logger.warn("关闭文件出错", e);
                }
            }
        });
        session.closeOnFlush();
    }

    private void writeHead(IoSession session, HttpStatus status, String contentType, long length) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        headers.put("Content-Length", String.valueOf(length));
        headers.put("Connection", "close");
        // 允许页面跨域访问(OPTIONS请求返回空内容)
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        headers.put("Access-Control-Allow-Headers", "*");
        session.write(new DefaultHttpResponse(HttpVersion.HTTP_1_1, status, headers));
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable e) throws Exception {
        logger.warn("http连接出错", e);
        session.closeNow();
    }
}
