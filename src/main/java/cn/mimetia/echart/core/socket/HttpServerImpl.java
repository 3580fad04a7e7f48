/*
 * Runs the HTTP server as a single instance. The port comes from the local system config with a
 * default of 16666, MINA's HTTP codec replaces the generic codec filter, and HttpHandler serves
 * requests. startHandler starts the server and then copies the bundled web files into the web root
 * where they are missing. stopHandler stops the server. Both methods print IO errors instead of
 * throwing them.
 */
package cn.mimetia.echart.core.socket;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.AsynHandler;
import cn.mimetia.echart.core.handler.LocalSysConfHandler;
import cn.mimetia.echart.core.http.handler.HttpHandler;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.http.HttpServerCodec;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class HttpServerImpl extends AbstractSocketService implements HttpServer, AsynHandler {
    private static final int DEFAULT_PORT = 16666;// 缺省的HTTP端口
    private static HttpServerImpl instance;
    private static final String TYPE = "http";
    // 随应用发布的网站文件(assets/http)，启动时复制到缺少它们的网站根目录(恢复默认设置时被清空)
    private static final String[] WEB_FILES = {"index.html", "app/upload.html", "app/upload-result.html"};
    private LocalSysConfHandler localSysConfHandler;
    private Integer port;

    private HttpServerImpl() {
    }

    public static HttpServerImpl getInstance() {
        if (instance == null) {
            instance = new HttpServerImpl();
        }
        return instance;
    }

    @Override
    public Integer getPort() {
        // Read from the config once and then cached; setPort is the only other writer, so later
        // changes to the config are not picked up.
        if (port == null) {
            port = localSysConfHandler.getInt("httpPort", DEFAULT_PORT);
        }
        return port;
    }

    /**
     * A null port falls back to 16666 and the value is also stored in the config under httpPort;
     * an acceptor that is already bound is not rebound.
     */
    public void setPort(Integer port) {
        if (port == null) {
            port = DEFAULT_PORT;
        }
        this.port = port;
        localSysConfHandler.putInt("httpPort", port);
    }

    @Override
    public IoAcceptor createAcceptor() {
        NioSocketAcceptor acceptor = new NioSocketAcceptor();
        // 响应后由服务端关闭连接，端口留有TIME_WAIT连接，不复用地址时一分钟内无法重新绑定
        acceptor.setReuseAddress(true);
        return acceptor;
    }

    @Override
    public IoHandler getHandler() {
        return HttpHandler.getInstance();
    }

    @Override
    public void startHandler() {
        try {
            start();
            // Runs only after a successful bind, because an IOException from start skips the copy.
            copyWebFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyWebFiles() throws IOException {
        for (String name : WEB_FILES) {
            // The target is filesDir/WEB_ROOT/name, for example filesDir/WEB_ROOT/app/upload.html;
            // an existing file is left untouched, so only missing files are restored from assets.
            File file = new File(workspaceService.getFilesDir(), HttpHandler.WEB_ROOT + "/" + name);
            if (!file.exists()) {
                FileUtils.copyInputStreamToFile(workspaceService.openAssetsFile(HttpHandler.WEB_ROOT + "/" + name), file);
            }
        }
    }

    @Override
    public void stopHandler() {
        try {
            stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ProtocolCodecFilter getProtocolCodecFilter() {
        // Overrides the base filter with MINA's HTTP codec, which is itself a ProtocolCodecFilter,
        // so the codec factory goes unused here.
        if(protocolCodecFilter==null) {
            protocolCodecFilter = new HttpServerCodec();
        }
        return protocolCodecFilter;
    }

    @Override
    public void afterLoadBean(BeanFactory factory) {
        // The base call sets the workspace service that copyWebFiles needs; the config handler is
        // then set for getPort and setPort.
        super.afterLoadBean(factory);
        localSysConfHandler = factory.getBean("localSysConfHandler", LocalSysConfHandler.class);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
