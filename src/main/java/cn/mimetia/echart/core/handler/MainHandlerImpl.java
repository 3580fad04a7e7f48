/*
 * Coordinates the lottery data cycle: it loads the lottery configuration, polls the configured
 * data hooks for new draw results, stores them through DatabaseManager, and regenerates the HTML
 * site from Velocity templates. State passes between methods mainly through VariableService
 * attributes: conf_lottery, updatePeriodData, lastPeriodCode and lastUpdatePeriodDataId link
 * loadConf, updatePeriod, the database readers and the HTML writers. afterLoadBean must run before
 * any update, because updatePeriod, getPeriodDataFromDb and updateHtml use the fields it fills
 * directly. The configuration parser, workspace and service caller are instead fetched lazily from
 * BeanFactoryUtils. A typical cycle is loadConf, then updatePeriod, which loops over the hooks,
 * saves results and calls updateHtml to rebuild pages from freshly read database rows.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.api.model.vo.LotteryPeriodDefVo;
import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.client.handler.NativeDataHandler;
import cn.mimetia.echart.core.event.EventManager;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanFactoryUtils;
import cn.mimetia.echart.core.factory.DataHookHandlerFactory;
import cn.mimetia.echart.core.key.SystemConfKey;
import cn.mimetia.echart.core.model.vo.AsynResult;
import cn.mimetia.echart.core.model.vo.DataHookHandlerContext;
import cn.mimetia.echart.core.model.vo.Period;
import cn.mimetia.echart.core.model.vo.PeriodInfo;
import cn.mimetia.echart.core.model.vo.UpdatePeriodData;
import cn.mimetia.echart.core.service.BaseOpenCodeService;
import cn.mimetia.echart.core.service.ConfigParser;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.ServiceCaller;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.service.WorkspaceService;
import cn.mimetia.echart.core.tmpl.tools.TmplTool;
import cn.mimetia.echart.core.utils.PeriodAscComparator;
import cn.mimetia.echart.core.utils.PeriodParseUtils;
import cn.mimetia.echart.core.utils.PeriodUtils;
import cn.mimetia.echart.core.utils.VelocityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.client.HttpClient;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 统一调度器
 *
 */
@SuppressWarnings({"unchecked", "JavadocReference", "Duplicates"})
public class MainHandlerImpl implements MainHandler, AfterLoadBeanAware {

    // Variable name that each updatePeriod run clears before fetching.
    private static final String ATTR_PERIOD_INFO = "periodInfo";
    // 缺省超时时间
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    // 彩种配置文件
    private static final String FILE_CONF_LOTTERY = "conf/lottery.xml";
    // 模版根目录
    private static final String DIR_TMPL = "conf/tmpl";
    // 模版文件前缀
    private static final String TMPL_NAME_PREFIX = "tpl.";
    // html根目录
    private static final String DIR_HTML = "html";
    // 错误页模版
    private static final String ERROR_MSG_TPL = "_error/500.vm";
    // 日志
    private static final Logger logger = LoggerFactory.getLogger(MainHandlerImpl.class);
    // 单例
    private static MainHandlerImpl instance;
    // 时间排序比较器
    private static final PeriodAscComparator PERIOD_ASC_COMPARATOR = new PeriodAscComparator();
    // 正常时间格式
    private static final DateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 期号日期格式
    private static final DateFormat PCODE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    // beanFactory
    private BeanFactory beanFactory;
    // dao
    private DatabaseManager databaseManager;
    // 工作空间管理
    private WorkspaceService workspaceService;
    // httpClient
    private HttpClient httpClient;
    // events
    private EventManager eventManager;
    // 原生接口
    private NativeApiAware nativeApiAware;
    // velocityEngine
    private VelocityEngine velocityEngine = null;
    // 系统消息
    private SysMsgHandler sysMsgHandler;
    // 配置解析器
    private ConfigParser configParser;
    // 变量管理
    private VariableService variableService;
    // 视图工具
    private TmplTool tmplTool;
    // 本地服务调用
    private ServiceCaller serviceCaller;

    // Creates DataHookHandler instances; it is used only through getDataHookHandler, which caches
    // what it returns.
    private DataHookHandlerFactory dataHookHandlerFactory;
    private AppStatusAware appStatusAware;
    // Lottery-type post-processors; the HTML writers call doLast on the first one whose
    // supported() accepts the lottery and skip the rest.
    private List<LotteryHandler> lotteryHandlers;
    private NativeDataHandler nativeDataHandler;
    private UserConfHandler userConfHandler;
    private LocalSysConfHandler localSysConfHandler;
    private List<UserConfProvider> userConfProviders;
    private MsgHandler msgHandler;
    private AfterUpdatePeriodHandler afterUpdatePeriodHandler;
    private SystemConfHandler systemConfHandler;

    private BaseOpenCodeService baseOpenCodeService;

    // Holds one handler per data hook; lookups depend on LotteryDataHookVo equality, so two equal
    // hook descriptions share one handler.
    private Map<LotteryDataHookVo, DataHookHandler> dataHookHandlerMap = new ConcurrentHashMap<>();

    // Private, so instances come only from getInstance.
    private MainHandlerImpl() {

    }

    public DataHookHandlerFactory getDataHookHandlerFactory() {
        return dataHookHandlerFactory;
    }

    public AppStatusAware getAppStatusAware() {
        return appStatusAware;
    }

    public List<LotteryHandler> getLotteryHandlers() {
        return lotteryHandlers;
    }

    public List<UserConfProvider> getUserConfProviders() {
        return userConfProviders;
    }

    public UserConfHandler getUserConfHandler() {
        return userConfHandler;
    }

    public MsgHandler getMsgHandler() {
        return msgHandler;
    }

    public AfterUpdatePeriodHandler getAfterUpdatePeriodHandler() {
        return afterUpdatePeriodHandler;
    }

    public VelocityEngine getVelocityEngine() {
        // Built once on first use, with its resource root at the workspace template directory,
        // which is created if absent; template names passed to the engine are therefore paths
        // relative to that directory.
        if (velocityEngine == null) {
            final File tmplDir = new File(getWorkspaceService().getFilesDir(), DIR_TMPL);
            if (!tmplDir.exists()) {
                tmplDir.mkdirs();
            }
            velocityEngine = VelocityUtils.createEngine(tmplDir.getAbsolutePath());
        }
        return velocityEngine;
    }

    // Each call builds a fresh context bound to the shared engine and the TmplTool from
    // afterLoadBean, so values put for one render do not carry into the next.
    public VelocityContext createVelocityContext() {
        return VelocityUtils.createContext(getVelocityEngine(), tmplTool);
    }

    /**
     * 获取配置文件解析器
     *
     * @return
     */
    public ConfigParser getConfigParser() {
        // Resolved lazily from the global bean factory on the first call, independently of
        // afterLoadBean; getWorkspaceService and getServiceCaller follow the same pattern.
        if (configParser == null) {
            configParser = BeanFactoryUtils.getBeanFactory().getBean("configParser", ConfigParser.class);
        }
        return configParser;
    }

    public VariableService getVariableService() {
        return variableService;
    }

    public WorkspaceService getWorkspaceService() {
        if (workspaceService == null) {
            workspaceService = BeanFactoryUtils.getBeanFactory().getBean("workspaceService", WorkspaceService.class);
        }
        return workspaceService;
    }

    /**
     * get instance
     *
     * @return
     */
    public static MainHandlerImpl getInstance() {
        // Created on first call; the instance holds no dependencies until afterLoadBean has been
        // called on it.
        if (instance == null) {
            instance = new MainHandlerImpl();
        }
        return instance;
    }

    public ServiceCaller getServiceCaller() {
        if (serviceCaller == null) {
            serviceCaller = BeanFactoryUtils.getBeanFactory().getBean("serviceCaller", ServiceCaller.class);
        }
        return serviceCaller;
    }

    @Override
    public void loadConf() {
        // Passes the scope "all" to the local service before the lottery file is reparsed.
        loadConf("all");
    }

    @Override
    public void loadConf(String scope) {
        getMsgHandler().send("正在加载配置文件");
        // Clearing the cached result makes the next updatePeriod skip its same-period shortcut and
        // fetch again under the reloaded configuration.
        getVariableService().setAttr("updatePeriodData", null);
        // 调用本地服务更新配置信息
        try {
            // A failed service update is only printed, so the lottery file is still reparsed from
            // whatever is on disk.
            getServiceCaller().updateConf(scope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 重新加载lottery配置信息
            final File lotteryConfFile = new File(getWorkspaceService().getFilesDir(), FILE_CONF_LOTTERY);
            // The parsed LotteryVo replaces conf_lottery, which every updating and rendering
            // method reads; if parsing fails, the previous value stays in place.
            LotteryVo lottery = getConfigParser().parseLottery(new FileInputStream(lotteryConfFile));
            getVariableService().setAttr("conf_lottery", lottery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getMsgHandler().send("配置文件加载完成");
    }

    /**
     * 处理开始期号的事情
     *
     * @param lotteryVo
     * @param data
     */
    private void initPeriodInfo(LotteryVo lotteryVo, UpdatePeriodData data) {
        // Takes the current period as the definition just before the next scheduled one, wrapping
        // around the list: with three definitions and the next at index 0, the current one is at
        // index 2.
        final List<LotteryPeriodDefVo> periodDefList = lotteryVo.getPeriodDefList();
        int nextIndex = PeriodUtils.findNextPeriodIndex(periodDefList);
        LotteryPeriodDefVo nextPeriodDef = periodDefList.get(nextIndex);
        int currentIndex = nextIndex - 1;
        if (currentIndex < 0) {
            currentIndex = periodDefList.size() - 1;
        }
        LotteryPeriodDefVo currentPeriodDef = periodDefList.get(currentIndex);
        data.setCurrentPeriodDef(currentPeriodDef);
        data.setNextPeriodDef(nextPeriodDef);
        data.setNextOpenTime(PeriodUtils.getNextPeriodOpenTime(lotteryVo, nextPeriodDef));
    }

    /**
     * 创建UpdatePeriodData,并设置公用的一些属性
     *
     * @return
     */
    private UpdatePeriodData createDataForUpdatePeriod(boolean setLast) {
        final UpdatePeriodData data = new UpdatePeriodData();
        // If the new object has no uid, it gets a random UUID; with setLast the id is also
        // published as lastUpdatePeriodDataId, which makes any earlier updatePeriod loop see
        // itself as cancelled through isCancelCurrentUpdate.
        if (data.getUid() == null) {
            data.setUid(UUID.randomUUID().toString());
        }
        if (setLast) {
            // 变量中标记id
            getVariableService().setAttr("lastUpdatePeriodDataId", data.getUid());
        }
        // 加载用户配置信息
        data.setUserConf(new HashMap<String, Object>());
        updateUserConf(data);
        return data;
    }

    /**
     * 创建UpdatePeriodData,并设置公用的一些属性
     *
     * @return
     */
    private UpdatePeriodData createDataForUpdatePeriod() {
        return createDataForUpdatePeriod(true);
    }

    private void updateUserConf(final UpdatePeriodData data) {
        // 加载用户配置信息
        Map<String, Object> allConf = data.getUserConf();
        if (allConf == null) {
            allConf = new HashMap<>();
            data.setUserConf(allConf);
        }
        // Providers are applied in list order and null maps are skipped; putAll lets a later
        // provider replace an earlier provider's value for the same key.
        for (UserConfProvider userConfProvider : getUserConfProviders()) {
            Map<String, ?> map = userConfProvider.getAllConf();
            if (map == null) {
                continue;
            }
            allConf.putAll(map);
        }
    }

    /**
     * 是否还在运行中
     *
     * @return
     */
    private boolean isAppRunning() {
        // Polled by the fetch loop and by updateHtml so that work stops once the application
        // reports it is no longer running.
        return getAppStatusAware().isRunning();
    }

    /**
     * 获取数据是否成功
     *
     * @return
     */
    private synchronized boolean isFetchDataSuccess(final UpdatePeriodData data) {
        // Synchronized like doFetchDataSuccess, so the success flag is read under the same lock
        // that sets it.
        return data.getSuccess();
    }

    /**
     * 处理数据获取成功的情况
     *
     * @param data
     * @param context
     */
    private synchronized void doFetchDataSuccess(final UpdatePeriodData data, final DataHookHandlerContext context) {
        // 标记成功,不再处理
        data.setSuccess(true);
        // 设置DataHookHandlerContext提供的期号信息
        data.setPeriodInfo(context.getPeriodInfo());
        // 设置到变量中
        getVariableService().setAttr("updatePeriodData", data);
        // 设置最后的期号标记
        getVariableService().setAttr("lastPeriodCode", data.getPeriodInfo().getPeriodCode());
    }

    @Override
    public boolean updatePeriod() {
        return this.updatePeriod(false);
    }

    @Override
    public void updateHtml() {
        updateHtml(false);
    }

    private void sleepQuietly(final long millis) {
        try {
            // Interruption or any other failure during the pause is printed, and the caller
            // continues as if the wait had ended.
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UpdatePeriodData getPeriodDataForPage(final String lastPcode, final Integer size) throws SQLException, IOException {
        // Builds view data for one page from the rows findPrevForView returns for lastPcode and
        // size, without publishing it as updatePeriodData.
        long startTime = System.currentTimeMillis();
        final LotteryVo lotteryVo = getVariableService().getAttr("conf_lottery");
        final String lotteryId = lotteryVo.getUid();
        // 1.检查数据库
        List<LotteryPeriodVo> list = databaseManager.findPrevForView(lotteryVo.getUid(), lastPcode, size);
        // When the database returns no list or fewer rows than requested, updateByLastPcode runs
        // on a helper thread that is joined at once, so the call still blocks. Its failures are
        // ignored and the query simply runs again: size 30 with 12 rows found triggers one fetch
        // and one re-query.
        if (list == null || list.size() < size.intValue()) {
            // 更新数据库
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        baseOpenCodeService.updateByLastPcode(lotteryId, lastPcode, size);
                    } catch (Exception e) {
                    }
                }
            });
            thread.start();
            try {
                thread.join();
            } catch (Exception e) {
            }
            // 重新获取
            list = databaseManager.findPrevForView(lotteryVo.getUid(), lastPcode, size);
        }
        // UpdatePeriodData
        final UpdatePeriodData data = createDataForUpdatePeriod(false);
        // Passing false to createDataForUpdatePeriod above leaves lastUpdatePeriodDataId
        // unchanged, so a page request does not cancel a running updatePeriod loop.
        data.setLottery(lotteryVo);
        // PeriodInfo - PeriodList
        initPeriodInfo(lotteryVo, data);
        final PeriodInfo periodInfo = new PeriodInfo();
        data.setPeriodInfo(periodInfo);
        List<Period> periodList = new ArrayList<>();
        // Each row becomes a Period with its open codes parsed from the stored string; baseHande
        // then fills the per-lottery details before doLast finishes the whole list.
        for (LotteryPeriodVo vo : list) {
            Period period = new Period();
            periodList.add(period);
            period.setScode(vo.getScode());
            period.setSnum(vo.getSnum());
            period.setPcode(vo.getPcode());
            period.setOpenCodes(PeriodUtils.strToOpenCodes(vo.getOpenCodes()));
            PeriodParseUtils.baseHande(lotteryVo, period);
        }
        periodInfo.setPeriodList(periodList);
        // 最终处理
        PeriodParseUtils.doLast(periodInfo);
        // 标记成功,不再处理
        data.setSuccess(true);
        // Start and end times go into the period attributes so templates can show how long
        // building the data took.
        periodInfo.getAttrs().put("updatePeriodStartTime", startTime);
        periodInfo.getAttrs().put("updatePeriodEndTime", System.currentTimeMillis());
        return data;
    }

    // Rebuilds the full view from the newest stored rows and publishes it as updatePeriodData and
    // lastPeriodCode, just as doFetchDataSuccess does for fetched data.
    private UpdatePeriodData getPeriodDataFromDb() throws SQLException {
        long startTime = System.currentTimeMillis();
        final LotteryVo lotteryVo = getVariableService().getAttr("conf_lottery");
        // Reads one more row than configured: with the default periodQty of 99, the query asks for
        // 100 rows.
        final int qty = userConfHandler.getInt("periodQty", 99) + 1;
        List<LotteryPeriodVo> list = databaseManager.findPeriodForView(lotteryVo.getUid(), qty);
        // UpdatePeriodData
        final UpdatePeriodData data = createDataForUpdatePeriod();
        // The createDataForUpdatePeriod call above has published a new lastUpdatePeriodDataId,
        // which updatePeriod restores right after calling this method.
        data.setLottery(lotteryVo);
        // PeriodInfo - PeriodList
        initPeriodInfo(lotteryVo, data);
        final PeriodInfo periodInfo = new PeriodInfo();
        data.setPeriodInfo(periodInfo);
        List<Period> periodList = new ArrayList<>();
        for (LotteryPeriodVo vo : list) {
            Period period = new Period();
            periodList.add(period);
            period.setScode(vo.getScode());
            period.setSnum(vo.getSnum());
            period.setPcode(vo.getPcode());
            period.setOpenCodes(PeriodUtils.strToOpenCodes(vo.getOpenCodes()));
            PeriodParseUtils.baseHande(lotteryVo, period);
        }
        periodInfo.setPeriodList(periodList);
        // 最终处理
        PeriodParseUtils.doLast(periodInfo);
        // 标记成功,不再处理
        data.setSuccess(true);
        // 设置到变量中
        getVariableService().setAttr("updatePeriodData", data);
        // 设置最后的期号标记
        getVariableService().setAttr("lastPeriodCode", data.getPeriodInfo().getPeriodCode());
        // 设置统计开始和结束时间
        periodInfo.getAttrs().put("updatePeriodStartTime", startTime);
        periodInfo.getAttrs().put("updatePeriodEndTime", System.currentTimeMillis());
        return data;
    }

    private boolean isCancelCurrentUpdate(final UpdatePeriodData data) {
        // True only when another data object has published a different id; a missing id never
        // cancels.
        final String currentId = data.getUid();
        final String lastId = getVariableService().getAttr("lastUpdatePeriodDataId");
        return lastId != null && !currentId.equals(lastId);
    }

    // Compares the number in the last three characters of the fetched code with the current period
    // definition: a code ending in 042 counts as new only when the current definition has num 42.
    private boolean hasNewPeriod(final UpdatePeriodData data, final String pcode) {
        // 期码中的期号
        final int periodNumInPcode = PeriodParseUtils.lastStrToInt(pcode, 3);
        // 当前的期号
        final int currentPeriodNum = data.getCurrentPeriodDef().getNum();
        // 是否有新的期号了
        return periodNumInPcode == currentPeriodNum;
    }

    // One handler per data hook is created on first use and reused from dataHookHandlerMap afterwards.
    private DataHookHandler getDataHookHandler(LotteryDataHookVo dataHook) {
        if (dataHookHandlerMap.containsKey(dataHook)) {
            return dataHookHandlerMap.get(dataHook);
        }
        DataHookHandler dataHookHandler = getDataHookHandlerFactory().getHandler(BeanFactoryUtils.getBeanFactory(), dataHook);
        dataHookHandlerMap.put(dataHook, dataHookHandler);
        return dataHookHandler;
    }

    @Override
    public boolean updatePeriod(boolean reloadPage) {
        UpdatePeriodData lastUpdatePeriodData = getVariableService().getAttr("updatePeriodData");
        // fetchInterval is in seconds, taken from system configuration with SystemConfKey's
        // default, and multiplied by 1000 for the pause below.
        int fetchInterval = systemConfHandler.getInt("fetchInterval", SystemConfKey.DEFAULT_FETCH_INTERVAL);
        final LotteryVo lotteryVo = getVariableService().getAttr("conf_lottery");
        // Shortcut: if a result already exists for the period number that is current now, nothing
        // is fetched and true is returned; loadConf clears updatePeriodData to force a fetch.
        if (lastUpdatePeriodData != null) {
            // 1.如果简单逻辑两个期号相同，就不用更新
            LotteryPeriodDefVo currentPeriodDef = PeriodUtils.findCurrentPeriod(lotteryVo.getPeriodDefList());
            if (currentPeriodDef.getNum().intValue() == lastUpdatePeriodData.getCurrentPeriodDef().getNum().intValue()) {
                return true;
            }
        }
        // This start time limits the whole loop to 300000 ms, which is five minutes, and also
        // feeds the final duration message.
        final long updateStartTime = System.currentTimeMillis();
        boolean updated;
        try {
            // 清空期号信息
            getVariableService().setAttr(ATTR_PERIOD_INFO, null);
            // 开始更新数据
            final UpdatePeriodData data = this.createDataForUpdatePeriod();
            // The new data object's id now marks it as the latest update, so a later call to this
            // method ends this loop at the cancellation check.
            data.setSuccess(false);
            data.setLottery(lotteryVo);
            // loopCount counts attempts across rounds, loopIndex picks the next hook in
            // round-robin order, and lastSetCurrentPeriodTime limits how often the period schedule
            // is refreshed.
            int loopCount = 0;
            int loopIndex = 0;
            long lastSetCurrentPeriodTime = 0;
            // 数据源列表
            List<LotteryDataHookVo> dataHookList = lotteryVo.getDataHookList();
            // With an empty hook list the body never runs and the update is reported as failed;
            // otherwise the loop has no step and ends only through the exits below or the break on
            // success.
            for (int size = dataHookList.size(); size > 0; ) {
                // 退出条件1.时间超过5分钟就退出
                if (System.currentTimeMillis() - updateStartTime >= 300000) {
                    break;
                }
                // 退出条件2.运行状态改为退出条件
                if (!isAppRunning()) {
                    break;
                }
                // 退出条件3.更新成功
                if (isFetchDataSuccess(data)) {
                    break;
                }
                // 退出条件4.更新已经取消，直接返回
                if (isCancelCurrentUpdate(data)) {
                    // A superseded run returns true at once without saving or rendering, leaving
                    // that work to the newer run.
                    return true;
                }
                loopCount++;
                // 主动gc
                if (loopCount > 20) {
                    // Once twenty attempts have passed, every further attempt requests a garbage
                    // collection.
                    System.gc();
                }
                long currentTime = System.currentTimeMillis();
                // The schedule is refreshed on the first attempt, since the timestamp starts at 0,
                // and afterwards at most once a minute, so a long run follows the periods as they
                // move on.
                if (currentTime - lastSetCurrentPeriodTime > 60 * 1000) {
                    initPeriodInfo(lotteryVo, data);
                    lastSetCurrentPeriodTime = currentTime;
                }
                LotteryDataHookVo dataHook = dataHookList.get(loopIndex);
                loopIndex++;
                // Round-robin order: with three hooks the indices go 0, 1, 2, 0 and so on.
                if (loopIndex >= dataHookList.size()) {
                    loopIndex = 0;
                }
                // 每执行完一轮延时
                if (loopCount % size == 0) {
                    logger.debug("执行一轮，等待" + fetchInterval + "秒后再次获取数据");
                    sleepQuietly(fetchInterval * 1000);
                }
                try {
                    final long startTime = System.currentTimeMillis();
                    final DataHookHandler dataHookHandler = getDataHookHandler(dataHook);
                    logger.debug("DataHookHandler:" + dataHookHandler);
                    // The handler receives the shared data object and returns its own context with
                    // the fetched PeriodInfo, a success flag and a message.
                    final DataHookHandlerContext context = dataHookHandler.handle(BeanFactoryUtils.getBeanFactory(), lotteryVo, dataHook, data);
                    logger.debug("DataHookHandlerContext:" + context);
                    System.out.println("从[" + dataHook.getName() + "]执行完成");
                    // 再次判断，如果不需要处理，直接跳出,避免重复处理
                    if (data.getSuccess()) {
                        System.out.println("从[" + dataHook.getName() + "]执行完成，但检测已经是成功状态，不再处理");
                        // The continue reaches the success exit at the top of the loop on the next
                        // pass.
                        continue;
                    }
                    // 数据按期号正序排列
                    if (context.getPeriodInfo() != null && context.getPeriodInfo().getPeriodList() != null) {
                        // Sorting ascending makes the last element the newest period, which
                        // getLastPeriodCode and saveToDatabase rely on.
                        Collections.sort(context.getPeriodInfo().getPeriodList(), PERIOD_ASC_COMPARATOR);
                    }
                    // 取出期号
                    String lastPeriodCode = getLastPeriodCode(context.getPeriodInfo());
                    boolean hasNewPeriod = false;
                    if (!StringUtils.isEmpty(lastPeriodCode)) {
                        // 是否有新的期号了
                        hasNewPeriod = hasNewPeriod(data, lastPeriodCode);
                    }
                    if (!hasNewPeriod) {
                        // 检查数据库看是否有新的
                        try {
                            // Because loopIndex has already advanced, this holds when the hook
                            // just used sits at index size - 2, or when there is only one hook.
                            // With three hooks, only the second hook's turn refreshes the database
                            // and checks its last stored period, and failures here are swallowed.
                            if (loopIndex + 1 == dataHookList.size()) {
                                String lotteryId = lotteryVo.getUid();
                                baseOpenCodeService.update(lotteryId);
                                LotteryPeriodVo lastPeriod = databaseManager.getLastPeriod(lotteryId);
                                if (lastPeriod != null) {
                                    hasNewPeriod = hasNewPeriod(data, lastPeriod.getPcode());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // 如果有新的期号了
                    if (hasNewPeriod) {
                        // 如果处理器报告了成功状态
                        if (context.isSuccess()) {
                            // The loop ends only when a new period is found and the handler itself
                            // reports success; a new period found through the database check still
                            // needs context.isSuccess().
                            sysMsgHandler.sendMsg("从[" + dataHook.getName() + "]抓取数据成功,耗时:" + context.getUsedTime());
                            long endTime = System.currentTimeMillis();
                            // 把开始结束时间加到信息里面
                            context.getPeriodInfo().getAttrs().put("updatePeriodStartTime", startTime);
                            context.getPeriodInfo().getAttrs().put("updatePeriodEndTime", endTime);
                            // 处理获取成功的情况
                            doFetchDataSuccess(data, context);
                            // doFetchDataSuccess has already stored the data; breaking leaves
                            // saving and rendering to the code after the loop.
                            break;
                        }
                    }
                    // 有可能有新期号
                    boolean noLastPeriodCode = StringUtils.isEmpty(lastPeriodCode);
                    // 新需要更新的期号标号
                    String newPeriodCode = lastPeriodCode;
                    // Even without a full success, a fetched code is saved and rendered at once if
                    // it differs from lastPeriodCode and is either the first known code or sorts
                    // above it by String.compareTo. An equal or smaller code changes nothing.
                    if (!noLastPeriodCode) {
                        // 从变量里面取出来已经存在的期号标号
                        final String lastPeriodCodeFromVar = getVariableService().getAttr("lastPeriodCode");
                        // 如果有新期号
                        boolean saveToDatabase = false;
                        if (!newPeriodCode.equals(lastPeriodCodeFromVar)) {
                            if (lastPeriodCodeFromVar == null) {
                                // 如果之前都没有
                                saveToDatabase = true;
                            } else if (newPeriodCode.compareTo(lastPeriodCodeFromVar) > 0) {
                                // 如果有两个期号码，期号大的需要更新
                                saveToDatabase = true;
                            }
                        }
                        // 存在新期号
                        if (saveToDatabase) {
                            // Saves the partial result against data's current period definition.
                            saveToDatabase(data, context.getPeriodInfo());
                            // 重新从数据库构造数据
                            final UpdatePeriodData periodDataFromDb = getPeriodDataFromDb();
                            // Reading from the database published the new object's id as
                            // lastUpdatePeriodDataId; copying this run's id onto it and
                            // republishing the id keeps the loop from treating itself as
                            // cancelled.
                            periodDataFromDb.setUid(data.getUid());
                            // 设置变量id
                            getVariableService().setAttr("lastUpdatePeriodDataId", data.getUid());
                            periodDataFromDb.setReloadPage(reloadPage);
                            // 更新html
                            updateHtml(periodDataFromDb);
                        }
                    }
                    // Reached after every attempt that did not break, including one that saved a
                    // newer code above, so the message carries whatever reason the context gives.
                    sysMsgHandler.sendMsg("从[" + dataHook.getName() + "]抓取数据失败,原因:" + context.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("从[" + dataHook.getName() + "]异常");
                    // Any exception from one hook is reported, and the loop moves on to the next
                    // hook.
                    sysMsgHandler.sendMsg("从[" + dataHook.getName() + "]抓取数据异常,原因:" + e.getLocalizedMessage() + ",异常类型:" + e.getClass() + "，等待20秒后重试");
                }
            }
            // On success, the winning context's periods are saved, then updateHtml(reloadPage)
            // rereads the database and rebuilds every page. A timeout, stop or failure calls
            // onError instead.
            if (data.getSuccess()) {
                saveToDatabase(data, data.getPeriodInfo());
                updateHtml(reloadPage);
                updated = true;
            } else {
                System.out.println("更新失败……");
                getAfterUpdatePeriodHandler().onError();
                updated = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sysMsgHandler.sendMsg("更新异常，原因：" + e.getLocalizedMessage());
            getAfterUpdatePeriodHandler().onError();
            updated = false;
        }
        System.gc();
        sysMsgHandler.sendMsg("本次更新耗时:" + (System.currentTimeMillis() - updateStartTime) + "毫秒");
        return updated;
    }

    // Converts fetched periods into LotteryPeriodVo rows and saves them in one addAllPeriod call.
    // A null periodInfo falls back to the one held by data, and an empty or missing list saves
    // nothing.
    private void saveToDatabase(final UpdatePeriodData data, PeriodInfo periodInfo) throws SQLException {
        final long startTime = System.currentTimeMillis();
        if (periodInfo == null) {
            periodInfo = data.getPeriodInfo();
        }
        final List<Period> periods = periodInfo.getPeriodList();
        if (periods == null || periods.isEmpty()) {
            return;
        }
        final LotteryVo lotteryVo = data.getLottery();
        final List<LotteryPeriodVo> list = new ArrayList<>();
        String sourcePeriod = periods.get(0).getPcode();
        // The first code decides the format for the whole list: codes made of eight digits, a dash
        // and three digits are stored as they are.
        if (sourcePeriod.matches("^\\d{8}-\\d{3}$")) {
            // yyyyMMdd-NNN 格式的期号,直接转换
            for (int i = 0, size = periods.size(); i < size; i++) {
                Period period = periods.get(i);
                LotteryPeriodVo vo = new LotteryPeriodVo();
                String pcode = period.getPcode();
                String scode = period.getScode();
                if (StringUtils.isEmpty(scode)) {
                    // A missing source code falls back to the code itself, and a missing number is
                    // read from the part after the dash, so a code ending in -007 yields 7.
                    scode = pcode;
                }
                Integer snum = period.getSnum();
                if (snum == null) {
                    snum = Integer.valueOf(pcode.substring(9));
                }
                vo.setPcode(pcode);
                vo.setScode(scode);
                vo.setSnum(snum);
                vo.setOpenCodes(PeriodUtils.openCodesToStr(period.getOpenCodes()));
                list.add(vo);
            }
        } else {
            // Other formats get a generated code from a date and a period number, counting back
            // from the current period definition; maxSnum is the number of period definitions.
            final int maxSnum = lotteryVo.getPeriodDefList().size();
            // 当前期号
            final LotteryPeriodDefVo currentPeriodDef = data.getCurrentPeriodDef();
            // 当前时间
            final Calendar rtimeCalendar = Calendar.getInstance();
            // pcode - calendar
            final Calendar pcodeCalendar = Calendar.getInstance();
            int currentSnum = currentPeriodDef.getNum();
            // 当前是最后一期时，期号日期可能属于前一天
            if (currentSnum == maxSnum) {
                // When the current period is the last definition, its open time is moved onto
                // today's date; if that moment is still ahead, the codes take the previous day's
                // date.
                final Calendar tmpCalendar = Calendar.getInstance();
                tmpCalendar.setTime(currentPeriodDef.getOpenTime());
                // 设置日期
                tmpCalendar.set(rtimeCalendar.get(Calendar.YEAR), rtimeCalendar.get(Calendar.MONTH), rtimeCalendar.get(Calendar.DAY_OF_MONTH));
                // 如果当前时间还没到最后一期的开奖时间，日期退回前一天
                if (rtimeCalendar.before(tmpCalendar)) {
                    pcodeCalendar.add(Calendar.DATE, -1);
                }
            }
            // pcode=>当前日期+期号
            String currentDate = PCODE_DATE_FORMAT.format(pcodeCalendar.getTime());
            // 从最新一期往前逐条生成
            for (int i = periods.size() - 1; i >= 0; i--) {
                // Walks from the newest period backwards, keeping the fetched code as scode. With
                // maxSnum 120 and current number 2, three periods get 002, 001 and then 120 under
                // the previous day's date.
                Period period = periods.get(i);
                LotteryPeriodVo vo = new LotteryPeriodVo();
                // leftPad makes the number three digits wide, so 7 becomes 007.
                vo.setPcode(currentDate + "-" + StringUtils.leftPad("" + currentSnum, 3, "0"));
                vo.setScode(period.getPcode());
                vo.setSnum(currentSnum);
                vo.setOpenCodes(PeriodUtils.openCodesToStr(period.getOpenCodes()));
                list.add(vo);
                if (currentSnum == 1) {
                    pcodeCalendar.add(Calendar.DATE, -1);
                    currentDate = PCODE_DATE_FORMAT.format(pcodeCalendar.getTime());
                    currentSnum = maxSnum; // 最大期号
                } else {
                    currentSnum--;
                }
            }
        }
        // 保存数据
        databaseManager.addAllPeriod(false, lotteryVo.getUid(), list, null);
        System.out.println("更新数据库耗时：" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public boolean updateContent(String lastPcode, Integer size) throws Exception {
        // Renders a single body fragment for one page instead of the whole site.
        UpdatePeriodData data = getPeriodDataForPage(lastPcode, size);
        // 最终的文件名
        String realLastPcode = lastPcode.replace("-", "");
        updateHtmlForPath(data, "body.html" + ".vm", "bodys/body-" + size + "-" + realLastPcode + ".html");
        return true;
    }

    @Override
    public boolean loadPeriodData(Integer size, String lastPcode) throws Exception {
        // Uses the configured lottery's id.
        final LotteryVo lotteryVo = getVariableService().getAttr("conf_lottery");
        return loadPeriodData(lotteryVo.getUid(), size, lastPcode);
    }

    @Override
    public boolean loadPeriodData(String lotteryId, Integer size, String lastPcode) throws Exception {
        final AsynResult result = new AsynResult();
        // An empty id falls back to the configured lottery.
        if (StringUtils.isEmpty(lotteryId)) {
            final LotteryVo lotteryVo = getVariableService().getAttr("conf_lottery");
            lotteryId = lotteryVo.getUid();
        }
        final String realLotteryId = lotteryId;
        // The fetch runs on a new thread that is joined at once, so the caller still waits;
        // success and any error message come back through the AsynResult.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    baseOpenCodeService.updateByLastPcode(realLotteryId, lastPcode, size);
                    result.setSuccess(true);
                } catch (Exception e) {
                    result.setSuccess(false);
                    result.setErrorMsg(e.getMessage());
                }
            }
        });
        thread.start();
        thread.join();
        return result.isSuccess();
    }

    @Override
    public void updateHtml(boolean reloadPage) {
        try {
            // Rebuilds from the database rather than from the last fetched data, and errors are
            // only printed.
            final UpdatePeriodData data = getPeriodDataFromDb();
            data.setReloadPage(reloadPage);
            updateHtml(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the last element, which is the newest period when the list was sorted ascending.
    private Period getLastPeriod(final PeriodInfo periodInfo) {
        if (periodInfo == null) {
            return null;
        }
        final List<Period> periodList = periodInfo.getPeriodList();
        if (periodList == null || periodList.isEmpty()) {
            return null;
        }
        return periodList.get(periodList.size() - 1);
    }

    private String getLastPeriodCode(PeriodInfo periodInfo) {
        Period lastPeriod = getLastPeriod(periodInfo);
        if (lastPeriod == null) {
            return null;
        }
        return lastPeriod.getPcode();
    }

    private void updateHtmlForPath(UpdatePeriodData data, String tmplNamePath, String targetHtmlPath) throws IOException {
        // Unlike updateHtml(UpdatePeriodData), this renders or copies one template path only,
        // without clearing the html directory or sending success notifications.
        data.getPeriodInfo().getAttrs().put("updateHtmlStartTime", System.currentTimeMillis());
        final File filesDir = getWorkspaceService().getFilesDir();
        final File tmplRootDir = new File(filesDir, DIR_TMPL);
        if (!tmplRootDir.exists()) {// 没有模版，不能执行
            getMsgHandler().send("更新HTML->模版文件夹不存在," + tmplRootDir.getAbsolutePath());
            return;
        }
        getMsgHandler().send("更新HTML->加载用户配置");
        // 设置用户参数
        updateUserConf(data);
        {
            // 彩种类型后置处理
            List<LotteryHandler> lotteryHandlers = getLotteryHandlers();
            System.out.println("彩种类型后置处理，数量:" + lotteryHandlers.size());
            // Only the first handler whose supported() accepts the lottery runs doLast on the
            // period data.
            for (LotteryHandler lotteryHandler : lotteryHandlers) {
                if (lotteryHandler.supported(data.getLottery())) {
                    System.out.println("彩种类型后置处理，实例:" + lotteryHandler);
                    lotteryHandler.doLast(data.getPeriodInfo());
                    break;
                }
            }
        }
        final VelocityContext context = createVelocityContext();
        // Templates receive the shared variables, configurations, services and the data itself as
        // result; ctime is the render time in milliseconds.
        context.put("varMap", variableService.getMap());
        context.put("userConfMap", userConfHandler.getAll());
        context.put("beanFactory", beanFactory);
        context.put("nativeDataHandler", nativeDataHandler);
        context.put("nativeApi", nativeApiAware);
        context.put("localSysConfHandler", localSysConfHandler);
        context.put("systemConfHandler", systemConfHandler);
        context.put("userConfHandler", userConfHandler);
        context.put("databaseManager", databaseManager);
        context.put("result", data);
        context.put("ctime", System.currentTimeMillis());
        final File htmlRootDir = new File(filesDir, DIR_HTML);
        if (!htmlRootDir.exists()) {
            htmlRootDir.mkdirs();
        }
        File tmplFile = new File(tmplRootDir, tmplNamePath);
        final String tmplFileName = FilenameUtils.getName(tmplFile.getName());
        // A name starting with tpl. or ending in .vm is rendered with the context to
        // targetHtmlPath; any other file is copied unchanged.
        if (tmplFileName.startsWith(TMPL_NAME_PREFIX) || tmplFileName.endsWith(".vm")) {// 如果是模版文件,生成页面
            File targetFile = new File(htmlRootDir, targetHtmlPath);
            generateNewHtml(context, tmplNamePath, targetFile);
        } else {
            // 复制过去
            FileUtils.copyFile(tmplFile, new File(htmlRootDir, targetHtmlPath));
        }
    }

    private void updateHtml(UpdatePeriodData data) throws IOException {
        getMsgHandler().send("开始更新HTML");
        data.getPeriodInfo().getAttrs().put("updateHtmlStartTime", System.currentTimeMillis());
        // Stops before touching any file once the application is no longer running.
        if (!isAppRunning()) {
            // 如果应用程序已经退出，就不用再处理
            return;
        }
        final long startTime = System.currentTimeMillis();
        final File filesDir = getWorkspaceService().getFilesDir();
        // 模板目录
        final File tmplRootDir = new File(filesDir, DIR_TMPL);
        // Without a template directory nothing is rendered and onSuccess is not called.
        if (!tmplRootDir.exists()) {// 没有模版，不能执行
            getMsgHandler().send("更新HTML->模版文件夹不存在," + tmplRootDir.getAbsolutePath());
            return;
        }
        getMsgHandler().send("更新HTML->加载用户配置");
        // 设置用户参数
        updateUserConf(data);
        {
            // 彩种类型后置处理
            List<LotteryHandler> lotteryHandlers = getLotteryHandlers();
            System.out.println("彩种类型后置处理，数量:" + lotteryHandlers.size());
            for (LotteryHandler lotteryHandler : lotteryHandlers) {
                if (lotteryHandler.supported(data.getLottery())) {
                    System.out.println("彩种类型后置处理，实例:" + lotteryHandler);
                    lotteryHandler.doLast(data.getPeriodInfo());
                    break;
                }
            }
        }
        final VelocityContext context = createVelocityContext();
        context.put("varMap", variableService.getMap());
        context.put("userConfMap", userConfHandler.getAll());
        context.put("beanFactory", beanFactory);
        context.put("nativeDataHandler", nativeDataHandler);
        context.put("nativeApi", nativeApiAware);
        context.put("localSysConfHandler", localSysConfHandler);
        context.put("systemConfHandler", systemConfHandler);
        context.put("userConfHandler", userConfHandler);
        context.put("databaseManager", databaseManager);
        context.put("result", data);
        context.put("ctime", System.currentTimeMillis());
        // html根目录
        final File htmlRootDir = new File(filesDir, DIR_HTML);
        if (!htmlRootDir.exists()) {
            htmlRootDir.mkdirs();
        } else {
            // 清空根目录
            try {
                // An existing html directory is emptied first, so files whose templates were
                // removed do not remain; a failure to clean is printed and generation goes on.
                FileUtils.cleanDirectory(htmlRootDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every file under the template tree is visited recursively.
        final Collection<File> tmplFiles = FileUtils.listFiles(tmplRootDir, null, true);
        // 遍历文件
        for (File tmplFile : tmplFiles) {
            final String tmplFileName = FilenameUtils.getName(tmplFile.getName());
            final String relativePath = getRelativePath(tmplRootDir, tmplFile);
            // 如果是模板
            if (tmplFileName.startsWith(TMPL_NAME_PREFIX)) {
                // 真正的文件名
                String fileName = tmplFileName.substring(TMPL_NAME_PREFIX.length());
                // A tpl. file is rendered to the same relative path with the prefix removed, so
                // x/tpl.index.html becomes x/index.html. Other .vm files are reached only as
                // includes from those templates, and all remaining files are copied.
                generateNewHtml(context, relativePath, new File(htmlRootDir, relativePath.replace(tmplFileName, fileName)));
            } else if (tmplFileName.endsWith(".vm")) {
                // 其他类型的模板(_include等)，不单独生成
            } else {
                // 复制过去
                FileUtils.copyFile(tmplFile, new File(htmlRootDir, relativePath));
            }
        }
        final long endTime = System.currentTimeMillis();
        System.out.println("刷新网页耗时:" + (endTime - startTime));
        data.getPeriodInfo().getAttrs().put("updateHtmlEndTime", System.currentTimeMillis());
        // 通知
        getAfterUpdatePeriodHandler().onSuccess(data);
        // 保存lastPeriod到变量中
        Period lastPeriod = getLastPeriod(data.getPeriodInfo());
        // The newest rendered period becomes lastPeriod and lastPeriodCode, the marker that
        // updatePeriod compares fetched codes against.
        if (lastPeriod != null) {
            getVariableService().setAttr("lastPeriod", lastPeriod);
            getVariableService().setAttr("lastPeriodCode", lastPeriod.getPcode());
        }
        // 触发HTML更新完成事件
        try {
            // The event carries the newest stored row rather than the rendered data, and any
            // failure while loading it or firing the event is ignored.
            LotteryPeriodVo lastPeriodVo = databaseManager.getLastPeriod(data.getLottery().getUid());
            eventManager.fireEvent("AFTER_UPDATE_HTML", lastPeriodVo);
        } catch (Exception e) {
        }
    }

    private String getRelativePath(File tmplRootDir, File tmplFile) {
        // Strips the root path plus one separator: root a/conf/tmpl and file a/conf/tmpl/x/y.vm
        // give x/y.vm, the name Velocity resolves against its template root. The file must lie
        // under the root.
        final String tmplRootPath = tmplRootDir.getPath();
        final String tmplFilePath = tmplFile.getPath();
        return tmplFilePath.substring(tmplRootPath.length() + 1);
    }

    /**
     * 生成新网页
     *
     * @param context
     * @param tmplName
     * @param outFile
     */
    private void generateNewHtml(VelocityContext context, String tmplName, File outFile) {
        final long startTime = System.currentTimeMillis();
        System.out.println(String.format("模板：%s,开始", tmplName));
        try {
            // 如果模版资源不存在
            if (!getVelocityEngine().resourceExists(tmplName)) {
                // A missing template is logged and skipped without writing a file.
                System.out.println(String.format("模板：%s,不存在", tmplName));
                return;
            }
            // Templates are read as UTF-8 and merged into memory first, so a render error is
            // thrown before the target file is written.
            Template tmpl = getVelocityEngine().getTemplate(tmplName, "UTF-8");
            StringWriter stringWriter = new StringWriter();
            tmpl.merge(context, stringWriter);
            String html = stringWriter.toString();
            String extName = FilenameUtils.getExtension(outFile.getName());
            // 去除空格
            if (systemConfHandler.getBoolean("isReplaceHtmlBlank", true) && "html".equalsIgnoreCase(extName)) {
                // For .html output when isReplaceHtmlBlank is on (default true), whitespace around
                // line breaks is removed and other runs of whitespace become one space: "a  \n\n
                // b" becomes "a\nb".
                html = html.trim().replaceAll("\\s*(\\r?\\n)\\s*", "$1");// 去除多余的换行符
                html = html.replaceAll("\\s{2,}", " ");// 两个以上连续的空白合并为一个空格
            }
            // 保存文件
            FileUtils.write(outFile, html, "UTF-8");
        } catch (Exception e) {
            // On failure, the stack trace is rendered through _error/500.vm into the same output
            // file, with details under ERROR; the name check stops the recursion when the error
            // template itself fails.
            String body = ExceptionUtils.getStackTrace(e);
            // 报错，生成新的页面
            if (!ERROR_MSG_TPL.equals(tmplName)) {
                // 系统消息模版
                Map<String, Object> ERROR = new HashMap<>();
                ERROR.put("stack", body);
                ERROR.put("e", e);
                ERROR.put("msg", e.getMessage());
                ERROR.put("tmplName", tmplName);
                ERROR.put("outFile", outFile);
                context.put("ERROR", ERROR);
                // 生成错误提示
                generateNewHtml(context, ERROR_MSG_TPL, outFile);
            }
            // 报错
            System.out.println("tmplName：" + tmplName + ",outFile：" + outFile.getAbsolutePath() + "，原因：" + body);
            logger.error("tmplName：" + tmplName + ",outFile：" + outFile.getAbsolutePath(), e);
        }
        final long endTime = System.currentTimeMillis();
        System.out.println(String.format("模板：%s,生成耗时：%s", tmplName, (endTime - startTime)));
    }

    @Override
    public ServerInfo loadServerInfo() {
        // Delegates to the lazily resolved ServiceCaller.
        return getServiceCaller().loadServerInfo();
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        // Wires every dependency from the given factory; updatePeriod, getPeriodDataFromDb and the
        // HTML writers use these fields directly, so this must run before them.
        this.beanFactory = beanFactory;
        // 设置dbDao
        this.databaseManager = beanFactory.getBean("databaseManager", DatabaseManager.class);
        // The template tool is built here around the database manager and reused by every context
        // from createVelocityContext.
        this.tmplTool = new TmplTool(this.databaseManager);
        this.eventManager = beanFactory.getBean("eventManager", EventManager.class);
        this.sysMsgHandler = beanFactory.getBean("sysMsgHandler", SysMsgHandler.class);
        this.nativeApiAware = beanFactory.getBean("nativeApi", NativeApiAware.class);
        this.nativeDataHandler = beanFactory.getBean("nativeDataHandler", NativeDataHandler.class);
        // 初始化dataHookHandlerFactory
        this.dataHookHandlerFactory = beanFactory.getBean("dataHookHandlerFactory", DataHookHandlerFactory.class);
        // 设置appStatusAware对象
        this.appStatusAware = beanFactory.getBean("appStatusAware", AppStatusAware.class);
        // 加载用户配置
        this.userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
        this.localSysConfHandler = beanFactory.getBean("localSysConfHandler", LocalSysConfHandler.class);
        this.userConfProviders = beanFactory.getBeans(UserConfProvider.class);
        this.msgHandler = beanFactory.getBean("msgHandler", MsgHandler.class);
        this.afterUpdatePeriodHandler = beanFactory.getBean("afterUpdatePeriodHandler", AfterUpdatePeriodHandler.class);
        // 加载lotteryHandler
        this.lotteryHandlers = beanFactory.getBeans(LotteryHandler.class);
        this.variableService = beanFactory.getBean("variableService", VariableService.class);
        this.systemConfHandler = beanFactory.getBean("systemConfHandler", SystemConfHandler.class);
        // The open-code service is looked up by type only, unlike the named lookups above.
        this.baseOpenCodeService = beanFactory.getBean(BaseOpenCodeService.class);
    }
}
