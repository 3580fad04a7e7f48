package cn.mimetia.echart;

import android.app.Application;
import android.util.Log;

import cn.mimetia.echart.api.handler.CmdExecuterAdapter;
import cn.mimetia.echart.api.handler.CmdSocketExecuterAdapter;
import cn.mimetia.echart.cmd.InstrumentationCmdHandler;
import cn.mimetia.echart.cmd.PlayVideoCmdHandler;
import cn.mimetia.echart.core.adapter.JsonDecoderAdapter;
import cn.mimetia.echart.core.cmd.CallUrlCmdHandler;
import cn.mimetia.echart.core.cmd.GetMACAddressCmdHandler;
import cn.mimetia.echart.core.cmd.LoadCmdTimerCmdHandler;
import cn.mimetia.echart.core.cmd.LoadJsonCmdCmdHandler;
import cn.mimetia.echart.core.cmd.LoadPeriodDataCmdHandler;
import cn.mimetia.echart.core.cmd.SaveUserConfToServerCmdHandler;
import cn.mimetia.echart.core.cmd.SaveUserInfoCmdHandler;
import cn.mimetia.echart.core.cmd.StateChangeCmdHandler;
import cn.mimetia.echart.core.cmd.SysGcCmdHandler;
import cn.mimetia.echart.core.cmd.TestPrintCmdHandler;
import cn.mimetia.echart.core.cmd.ThreadSleepCmdHandler;
import cn.mimetia.echart.core.cmd.UpdateBodyByLastPcodeCmdHandler;
import cn.mimetia.echart.core.event.AfterPeriodChangeListener;
import cn.mimetia.echart.core.event.AfterUpdateHtmlListener;
import cn.mimetia.echart.core.event.EventManagerImpl;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.factory.DefaultDataHookHandlerFactory;
import cn.mimetia.echart.core.handler.ClientConfHandler;
import cn.mimetia.echart.core.handler.EchartHttpClient;
import cn.mimetia.echart.core.handler.JsonCmdExecuter;
import cn.mimetia.echart.core.handler.LotteryHandler_k3;
import cn.mimetia.echart.core.handler.MainHandlerImpl;
import cn.mimetia.echart.core.handler.SysMsgHandler;
import cn.mimetia.echart.core.http.handler.HttpItemHandlerBeanRegister;
import cn.mimetia.echart.core.msg.mqtt.MqttService;
import cn.mimetia.echart.core.provider.ClassDataHookHandlerProvider;
import cn.mimetia.echart.core.scheduler.SchedulerHandler;
import cn.mimetia.echart.core.service.BaseOpenCodeService;
import cn.mimetia.echart.core.service.CommonService;
import cn.mimetia.echart.core.service.ConfigParserImpl;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.EncryptService;
import cn.mimetia.echart.core.service.LotteryMissServiceImpl;
import cn.mimetia.echart.core.service.MainCoreServiceImpl;
import cn.mimetia.echart.core.service.OpenCodeFetchService;
import cn.mimetia.echart.core.service.ServiceCallerImpl;
import cn.mimetia.echart.core.service.VariableServiceImpl;
import cn.mimetia.echart.core.socket.HttpServerImpl;
import cn.mimetia.echart.core.socket.TcpClient;
import cn.mimetia.echart.core.socket.TcpServerImpl;
import cn.mimetia.echart.core.socket.UdpBroadcastTask;
import cn.mimetia.echart.core.socket.UdpServerImpl;
import cn.mimetia.echart.core.socket.handler.DbExecuteQueryCmdHandler;
import cn.mimetia.echart.core.socket.handler.DeletePeriodCmdHandler;
import cn.mimetia.echart.core.socket.handler.EchoIpAndPortCmdHandler;
import cn.mimetia.echart.core.socket.handler.GetAllUserConfCmdHandler;
import cn.mimetia.echart.core.socket.handler.GetClientConfCmdHandler;
import cn.mimetia.echart.core.socket.handler.GetSysConfCmdHandler;
import cn.mimetia.echart.core.socket.handler.PostClientConfToUrlCmdHandler;
import cn.mimetia.echart.core.socket.handler.ResetDbCmdHandler;
import cn.mimetia.echart.core.socket.handler.ReturnLocalPortCmdHandler;
import cn.mimetia.echart.core.socket.handler.UpdateSysConfCmdHandler;
import cn.mimetia.echart.core.task.MainTask;
import cn.mimetia.echart.core.task.SocketClientTask;
import cn.mimetia.echart.core.task.WebServerTestTask;
import cn.mimetia.echart.core.timer.MainTimer;
import cn.mimetia.echart.event.AndroidEventAdapter;
import cn.mimetia.echart.exception.CrashHandler;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;
import cn.mimetia.echart.ext.factory.DexDynaClassFactory;
import cn.mimetia.echart.ext.handler.DefaultAfterUpdatePeriodHandler;
import cn.mimetia.echart.ext.handler.DefaultAppStatusAware;
import cn.mimetia.echart.ext.handler.DefaultLocalSysConfHandler;
import cn.mimetia.echart.ext.handler.DefaultMsgHandler;
import cn.mimetia.echart.ext.handler.DefaultNativeDataHandler;
import cn.mimetia.echart.ext.handler.DefaultSystemConfHandler;
import cn.mimetia.echart.ext.handler.DefaultUserConfHandler;
import cn.mimetia.echart.ext.handler.NativeApi;
import cn.mimetia.echart.ext.handler.NativeApiWrapper;
import cn.mimetia.echart.ext.handler.UserConfProviderImpl;
import cn.mimetia.echart.ext.provider.DexDataHookHandlerProvider;
import cn.mimetia.echart.ext.service.WorkspaceServiceImpl;
import cn.mimetia.echart.socket.factory.AdapterCodecFactory;
import cn.mimetia.echart.socket.factory.handler.AdapterDecoderHandler;

/**
 * 应用入口：注册全部bean，初始化需要应用对象的bean，然后加载bean工厂
 */
public class MyApplication extends Application {

    /**
     * 进程启动时间，用于启动各步骤耗时日志
     */
    public long startTime = System.currentTimeMillis();

    /**
     * 本版本不带腾讯X5(TBS)内核
     */
    public boolean isTbsInited() {
        return false;
    }

    public void initTbs() {
        Log.d("app", "TBS内核不可用，使用默认内核");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this);
        BeanFactory beanFactory = BeanFactoryUtils.getBeanFactory();
        registerBeans(beanFactory);
        // 工作空间最先初始化（日志与目录都依赖它）
        WorkspaceServiceImpl workspaceService = WorkspaceServiceImpl.getInstance();
        workspaceService.initApp(this);
        for (ApplicationInitAware aware : beanFactory.getBeans(ApplicationInitAware.class)) {
            if (aware != workspaceService) {
                aware.initApp(this);
            }
        }
        beanFactory.load();
        Log.d("app", "启动0：：" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onTerminate() {
        for (ApplicationInitAware aware : BeanFactoryUtils.getBeanFactory().getBeans(ApplicationInitAware.class)) {
            aware.destroyApp();
        }
        super.onTerminate();
    }

    private void registerBeans(BeanFactory f) {
        f.setBean("ardApp", this);
        f.setBean("workspaceService", WorkspaceServiceImpl.getInstance());
        f.setBean("variableService", VariableServiceImpl.getInstance());
        f.setBean("userConfHandler", new DefaultUserConfHandler());
        f.setBean("systemConfHandler", new DefaultSystemConfHandler());
        f.setBean("localSysConfHandler", DefaultLocalSysConfHandler.getInstance());
        f.setBean("mainHandler", MainHandlerImpl.getInstance());
        f.setBean("mainCoreService", MainCoreServiceImpl.getInstance());
        f.setBean("nativeApi", new NativeApiWrapper());
        f.addBean(NativeApi.getInstance());
        f.setBean("eventManager", new EventManagerImpl());
        f.setBean("sysMsgHandler", new SysMsgHandler());
        f.setBean("nativeDataHandler", new DefaultNativeDataHandler());
        f.setBean("clientConfHandler", new ClientConfHandler());
        f.setBean("serviceCaller", ServiceCallerImpl.getInstance());
        f.setBean("msgHandler", new DefaultMsgHandler());
        f.setBean("databaseManager", new DatabaseManager());
        f.setBean("socketClient", TcpClient.getInstance());
        f.setBean("encryptService", new EncryptService());
        f.setBean("baseOpenCodeService", new BaseOpenCodeService());
        f.setBean("cmdExecuterAdapter", new CmdExecuterAdapter());
        f.setBean("cmdSocketExecuterAdapter", new CmdSocketExecuterAdapter());
        f.setBean("commonService", new CommonService());
        f.setBean("configParser", ConfigParserImpl.getInstance());
        f.setBean("dataHookHandlerFactory", new DefaultDataHookHandlerFactory());
        f.setBean("appStatusAware", new DefaultAppStatusAware());
        f.setBean("afterUpdatePeriodHandler", new DefaultAfterUpdatePeriodHandler());
        f.setBean("jsonCmdExecuter", JsonCmdExecuter.getInstance());
        f.setBean("protocolCodecFactory", new AdapterCodecFactory());
        f.setBean("udpServer", UdpServerImpl.getInstance());
        f.setBean("httpServer", HttpServerImpl.getInstance());
        f.setBean("tcpServer", TcpServerImpl.getInstance());
        f.setBean("schedulerHandler", SchedulerHandler.getInstance());
        f.setBean("mqttService", MqttService.getInstance());
        f.setBean("mainTask", MainTask.getInstance());
        f.addBean(EchartHttpClient.getInstance());
        f.addBean(new JsonDecoderAdapter());
        f.addBean(new LotteryMissServiceImpl());
        f.addBean(new OpenCodeFetchService());
        f.addBean(new DexDynaClassFactory());
        f.addBean(MainTimer.getInstance());
        f.addBean(UserConfProviderImpl.getInstance());
        f.addBean(new DexDataHookHandlerProvider());
        f.addBean(new ClassDataHookHandlerProvider());
        f.addBean(new HttpItemHandlerBeanRegister());
        f.addBean(AndroidEventAdapter.getInstance());
        f.addBean(new AfterUpdateHtmlListener());
        f.addBean(new AfterPeriodChangeListener());
        f.addBean(new UdpBroadcastTask());
        f.addBean(new SocketClientTask(TcpClient.getInstance()));
        f.addBean(new WebServerTestTask());
        f.addBean(new LotteryHandler_k3());
        f.addBean(new InstrumentationCmdHandler());
        f.addBean(new PlayVideoCmdHandler());
        f.addBean(new ReturnLocalPortCmdHandler());
        f.addBean(new ResetDbCmdHandler());
        f.addBean(new DeletePeriodCmdHandler());
        f.addBean(new GetAllUserConfCmdHandler());
        f.addBean(new GetClientConfCmdHandler());
        f.addBean(new DbExecuteQueryCmdHandler());
        f.addBean(new GetSysConfCmdHandler());
        f.addBean(new UpdateSysConfCmdHandler());
        f.addBean(new SaveUserInfoCmdHandler());
        f.addBean(new SaveUserConfToServerCmdHandler());
        f.addBean(new GetMACAddressCmdHandler());
        f.addBean(new StateChangeCmdHandler());
        f.addBean(new UpdateBodyByLastPcodeCmdHandler());
        f.addBean(new LoadPeriodDataCmdHandler());
        f.addBean(SysGcCmdHandler.getInstance());
        f.addBean(CallUrlCmdHandler.getInstance());
        f.addBean(LoadJsonCmdCmdHandler.getInstance());
        f.addBean(ThreadSleepCmdHandler.getInstance());
        f.addBean(new PostClientConfToUrlCmdHandler());
        f.addBean(new EchoIpAndPortCmdHandler());
        f.addBean(new TestPrintCmdHandler());
        f.addBean(new LoadCmdTimerCmdHandler());
        // 解码器认识全部命令处理器,否则命令帧都被跳过
        ((AdapterCodecFactory) f.getBean("protocolCodecFactory")).getDecoder().setHandlers(f.getBeans(AdapterDecoderHandler.class));
    }
}
