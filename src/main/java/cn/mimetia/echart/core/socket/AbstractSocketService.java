/*
 * Base for MINA TCP servers: subclasses supply the port, the acceptor and the handler, while this
 * class builds the acceptor, installs a codec filter and then a logging filter, and binds or
 * unbinds ports. The bean factory must call afterLoadBean before start, because init needs the
 * codec factory and subclasses use the workspace service. start runs init and then binds
 * getPort(); stop unbinds and disposes the acceptor.
 */
package cn.mimetia.echart.core.socket;

import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.WorkspaceService;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSocketService implements SocketServer, AfterLoadBeanAware {
    private static final Logger logger = LoggerFactory.getLogger(AbstractSocketService.class);
    private IoAcceptor acceptor;
    private ProtocolCodecFactory protocolCodecFactory;
    protected ProtocolCodecFilter protocolCodecFilter;
    protected WorkspaceService workspaceService;

    /**
     * Set once init has built an acceptor; together with a live acceptor it turns later init calls
     * into no-ops.
     */
    private boolean inited = false;

    /**
     * 获取TCP协议端口
     */
    @Override
    public abstract Integer getPort();

    /**
     * 服务类型，用于日志显示，默认为空
     */
    @Override
    public String getType() {
        return null;
    }

    public IoAcceptor getAcceptor() {
        return acceptor;
    }

    public ProtocolCodecFactory getProtocolCodecFactory() {
        return protocolCodecFactory;
    }

    public void setProtocolCodecFactory(ProtocolCodecFactory protocolCodecFactory) {
        this.protocolCodecFactory = protocolCodecFactory;
    }

    protected void init(){
        // Skips rebuilding only while the acceptor exists and is neither disposed nor disposing,
        // so after stop has disposed it the next start builds a fresh one.
        if(inited && acceptor!=null && !acceptor.isDisposed() && !acceptor.isDisposing()){
            return;
        }
        inited = true;
        // The old acceptor is unbound and disposed before it is replaced, so its bound addresses
        // and resources are released.
        if(acceptor!=null){
            acceptor.unbind();
            acceptor.dispose();
            acceptor=null;
        }
        acceptor=createAcceptor();
        initSessionConfig(acceptor);
        acceptor.setHandler(getHandler());
        DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
        // The codec goes in before the logger, so the logger sees decoded messages rather than raw
        // buffers.
        acceptor.getFilterChain().addLast("codec",getProtocolCodecFilter());
        chain.addLast("logger", new LoggingFilter());
    }

    /**
     * Built from the codec factory on first use and then reused, including when init rebuilds the
     * acceptor; subclasses may override it to supply a different filter.
     */
    protected ProtocolCodecFilter getProtocolCodecFilter(){
        if(protocolCodecFilter==null){
            // 创建编解码过滤器
            protocolCodecFilter=new ProtocolCodecFilter(getProtocolCodecFactory());
        }
        return protocolCodecFilter;
    }

    /**
     * A session becomes BOTH_IDLE after 20 seconds with no reads or writes, and the handler then
     * receives the idle event.
     */
    protected void initSessionConfig(IoAcceptor acceptor) {
        // 读写通道20秒内无操作进入空闲状态
        acceptor.getSessionConfig().setIdleTime(
                IdleStatus.BOTH_IDLE, 20);
    }

    public abstract IoAcceptor createAcceptor();

    public abstract IoHandler getHandler() ;

    @Override
    public void start() throws IOException {
        init();
        bindPort(getPort());
    }

    @Override
    public void stop() throws IOException {
        if(acceptor!=null){
            acceptor.unbind();
            acceptor.dispose();
        }
    }


    @Override
    public void bindPort(int port) throws IOException {
        if (logger.isInfoEnabled()) {
            logger.info(String.format("正在启动%s服务，端口:%s", getType(), port));
        }
        // A bind failure is logged and rethrown, so start fails for its caller while the built
        // acceptor stays in place.
        try {
            acceptor.bind(new InetSocketAddress(port));
            if (logger.isInfoEnabled()) {
                logger.info(String.format("成功启动%s服务，端口:%s", getType(), port));
            }
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info(String.format("启动%s服务失败，端口:%s", getType(), port));
            }
            throw e;
        }
    }

    @Override
    public void unbindPort(int port) throws IOException {
        if (logger.isInfoEnabled()) {
            logger.info(String.format("正在停止%s服务，端口:%s", getType(), getPort()));
        }
        // Releases only the given address; the acceptor stays usable for later binds.
        acceptor.unbind(new InetSocketAddress(port));
        if (logger.isInfoEnabled()) {
            logger.info(String.format("成功停止%s服务，端口:%s", getType(), getPort()));
        }
    }

    @Override
    public void afterLoadBean(BeanFactory factory) {
        // The workspace service is always replaced, but a codec factory already set through
        // setProtocolCodecFactory is kept.
        workspaceService = factory.getBean( WorkspaceService.class);
        if(protocolCodecFactory==null){
            protocolCodecFactory=factory.getBean("protocolCodecFactory",ProtocolCodecFactory.class);
        }
    }
}
