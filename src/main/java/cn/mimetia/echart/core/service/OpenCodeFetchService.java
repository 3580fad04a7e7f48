/*
 * Gathers draw results for the configured lottery from each of its data hooks, merges them by
 * pcode, saves them, can top them up through the base service, and then may refresh the web page.
 * fetch builds a per-run UpdatePeriodData from the "conf_lottery" variable and the period
 * definitions. It calls each hook's cached handler in list order and can stop early once a hook
 * reaches stopPcode. saveToDatabase either keeps standard "date-NNN" pcodes or renumbers periods
 * backwards from the current period definition. afterLoadBean must run first, because it sets
 * every collaborator that fetch uses.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.api.model.vo.LotteryPeriodDefVo;
import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.DataHookHandlerFactory;
import cn.mimetia.echart.core.handler.DataHookHandler;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.core.model.vo.OpenCodeFetchOpt;
import cn.mimetia.echart.core.model.vo.Period;
import cn.mimetia.echart.core.model.vo.UpdatePeriodData;
import cn.mimetia.echart.core.utils.PeriodAscComparator;
import cn.mimetia.echart.core.utils.PeriodUtils;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenCodeFetchService implements AfterLoadBeanAware {
    private static final Logger logger = LoggerFactory.getLogger(OpenCodeFetchService.class);
    /**
     * Formats the eight-digit date prefix of a standard pcode; the three-digit period number
     * follows after a dash.
     */
    private static final DateFormat PCODE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    private BeanFactory beanFactory;
    private MainHandler mainHandler;
    private DataHookHandlerFactory dataHookHandlerFactory;
    private VariableService variableService;
    private BaseOpenCodeService baseOpenCodeService;
    private DatabaseManager databaseManager;
    /**
     * Caches one handler per hook, so the factory is asked only once for each hook the map
     * considers distinct.
     */
    private Map<LotteryDataHookVo, DataHookHandler> dataHookHandlerMap = new ConcurrentHashMap<LotteryDataHookVo, DataHookHandler>();

    /**
     * A hook that throws or returns nothing is skipped. When several hooks return the same pcode,
     * the later hook's Period replaces the earlier one in allData.
     */
    public void fetch(OpenCodeFetchOpt opt) throws SQLException {
        UpdatePeriodData data = createDataForUpdatePeriod();
        data.getAttrs().put("size", opt.getSize());
        LotteryVo lottery = data.getLottery();
        // Read before anything is saved, so the autoUpdateHtml branch can tell whether the newest
        // stored period changed during this run.
        LotteryPeriodVo lastPeriod = opt.isAutoUpdateHtml() ? databaseManager.getLastPeriod(lottery.getUid()) : null;
        List<LotteryDataHookVo> dataHookVoList = lottery.getDataHookList();
        String stopPcode = opt.getStopPcode();
        Map<String, Period> allData = new HashMap<String, Period>();
        boolean stopFetch = false;
        for (LotteryDataHookVo dataHookVo : dataHookVoList) {
            List<Period> periodList = doHandle(data, lottery, dataHookVo);
            if (CollectionUtils.isEmpty(periodList)) {//未获取到
                continue;
            }
            // Sorting ascending makes the last element the highest pcode, which the stopPcode
            // check relies on.
            Collections.sort(periodList, PeriodAscComparator.getInstance());
            for (Period period : periodList) {
                allData.put(period.getPcode(), period);
            }
            Period last = periodList.get(periodList.size() - 1);//最后一条
            // The comparison is lexical, so it follows numeric order only when both pcodes have
            // the same format and width. With the same date part, "-012" against stopPcode "-010"
            // gives a positive result, so the remaining hooks are not called.
            if (!StringUtils.isEmpty(stopPcode) && last.getPcode().compareTo(stopPcode) >= 0) {//停止采集
                stopFetch = true;
                break;
            }
        }

        //保存到数据库
        List<Period> periodList = new ArrayList<Period>(allData.values());
        // The map has no order; the renumbering below takes the last element as the newest.
        Collections.sort(periodList, PeriodAscComparator.getInstance());
        int savedCount = saveToDatabase(opt, data, periodList);
        // The base service runs when it is forced or when no hook reached stopPcode. Only a
        // positive count is added to savedCount.
        if (opt.isUseBaseFetch() || !stopFetch) {
            int baseCount = baseOpenCodeService.update(opt.isOverwrite(), lottery.getUid(), opt.getSize());
            if (baseCount > 0) {
                savedCount += baseCount;
            }
        }

        // 更新下网页数据
        if (opt.isUpdateHtml()) {
            mainHandler.updateHtml(opt.isReloadPage());
        } else if (opt.isAutoUpdateHtml()) {
            LotteryPeriodVo newLastPeriod = databaseManager.getLastPeriod(lottery.getUid());
            // The page is refreshed if rows were saved, or if the newest stored pcode differs from
            // the one read before saving, including when no period existed before.
            if (savedCount > 0 || (newLastPeriod != null && (lastPeriod == null || !newLastPeriod.getPcode().equals(lastPeriod.getPcode())))) {
                mainHandler.updateHtml(opt.isReloadPage());
            }
        }
    }

    /**
     * Returns 0 for an empty list without calling the database; otherwise returns whatever count
     * addAllPeriod reports.
     */
    private int saveToDatabase(OpenCodeFetchOpt opt, UpdatePeriodData data, List<Period> periodList) throws SQLException {
        long startTime = System.currentTimeMillis();
        if (periodList.isEmpty()) {
            return 0;
        }
        //保存到数据库
        LotteryVo lottery = data.getLottery();
        List<LotteryPeriodVo> periodInfoList = new ArrayList<LotteryPeriodVo>();
        // Only the first element's format is checked, and that result decides the branch for the
        // whole list.
        if (periodList.get(0).getPcode().matches("^\\d{8}-\\d{3}$")) {//新标准期号
            for (int i = 0, len = periodList.size(); i < len; i++) {
                Period period = periodList.get(i);
                LotteryPeriodVo periodInfo = new LotteryPeriodVo();
                String pcode = period.getPcode();
                String scode = period.getScode();
                if (StringUtils.isEmpty(scode)) {
                    scode = pcode;
                }
                Integer snum = period.getSnum();
                if (snum == null) {
                    // Index 9 skips the eight date digits and the dash, so a pcode ending "-007"
                    // gives snum 7.
                    snum = Integer.valueOf(pcode.substring(9));
                }
                periodInfo.setPcode(pcode);
                periodInfo.setScode(scode);
                periodInfo.setSnum(snum);
                String openCodesStr = PeriodUtils.openCodesToStr(period.getOpenCodes());
                periodInfo.setOpenCodes(openCodesStr);
                periodInfoList.add(periodInfo);
            }
        } else {
            // Source pcodes are non-standard here. The newest element gets the current period's
            // number and today's date, and each older element takes the previous number in turn.
            int totalNum = lottery.getPeriodDefList().size();
            LotteryPeriodDefVo currentPeriodDef = data.getCurrentPeriodDef();
            Calendar currentCal = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            int currentSnum = currentPeriodDef.getNum();
            // When the current definition is the day's last draw and its open time has not yet
            // come today, that draw belongs to the previous day, so the date moves back one day.
            if (currentSnum == totalNum) {//最后一期
                Calendar lastPeriodOpenTime = Calendar.getInstance();
                lastPeriodOpenTime.setTime(currentPeriodDef.getOpenTime());
                lastPeriodOpenTime.set(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal
                        .get(Calendar.DAY_OF_MONTH));
                if (currentCal.before(lastPeriodOpenTime)) {
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                }
            }
            String currentPcodeDate = PCODE_DATE_FORMAT.format(calendar.getTime());
            // Walks from newest to oldest. With totalNum 120 and currentSnum 2, the elements
            // become 002 and 001, and the next older one becomes 120 of the previous day.
            for (int i = periodList.size() - 1; i >= 0; i--) {
                Period period = periodList.get(i);
                LotteryPeriodVo periodInfo = new LotteryPeriodVo();
                // Pads the number to three digits, so 7 becomes "007", matching the standard
                // "date-NNN" form.
                String pcode = currentPcodeDate + "-" + StringUtils.leftPad("" + currentSnum, 3, "0");
                periodInfo.setPcode(pcode);
                // The source's own pcode is kept as scode, while pcode holds the renumbered value.
                periodInfo.setScode(period.getPcode());
                periodInfo.setSnum(currentSnum);
                String openCodesStr = PeriodUtils.openCodesToStr(period.getOpenCodes());
                periodInfo.setOpenCodes(openCodesStr);
                periodInfoList.add(periodInfo);
                if (currentSnum == 1) {
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    currentPcodeDate = PCODE_DATE_FORMAT.format(calendar.getTime());
                    currentSnum = totalNum;
                } else {
                    currentSnum--;
                }
            }
        }

        int savedCount = databaseManager.addAllPeriod(opt.isOverwrite(), lottery.getUid(), periodInfoList);
        long endTime = System.currentTimeMillis();
        System.out.println("更新数据库耗时：" + (endTime - startTime));
        return savedCount;
    }

    /**
     * Any exception from handler lookup or handling is logged and turned into null, so fetch moves
     * on to the next hook.
     */
    private List<Period> doHandle(UpdatePeriodData data, LotteryVo lotteryVo, LotteryDataHookVo dataHookVo) {
        try {
            DataHookHandler handler = getDataHookHandler(dataHookVo);
            return handler.handle(beanFactory, lotteryVo, dataHookVo, data).getPeriodInfo().getPeriodList();
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("获取开奖数据失败,", e);
            }
        }
        return null;
    }

    /**
     * The first call for a hook builds its handler through the factory; later calls return the
     * cached instance.
     */
    private DataHookHandler getDataHookHandler(LotteryDataHookVo dataHook) {
        if (dataHookHandlerMap.containsKey(dataHook)) {
            return dataHookHandlerMap.get(dataHook);
        }
        DataHookHandler dataHookHandler = dataHookHandlerFactory.getHandler(beanFactory, dataHook);
        dataHookHandlerMap.put(dataHook, dataHookHandler);
        return dataHookHandler;
    }

    /**
     * Each run gets a fresh random uid, which is also published as "lastUpdatePeriodDataId". The
     * current period definition is the one before the next; when the next is index 0, it wraps to
     * the last definition, i.e. the previous day's final draw.
     */
    private UpdatePeriodData createDataForUpdatePeriod() {
        UpdatePeriodData data = new UpdatePeriodData();
        data.setUid(UUID.randomUUID().toString());
        variableService.setAttr("lastUpdatePeriodDataId", data.getUid());
        LotteryVo lottery = variableService.getAttr("conf_lottery");
        data.setUserConf(new HashMap<String, Object>());
        data.setSuccess(false);
        data.setLottery(lottery);
        List<LotteryPeriodDefVo> periodDefList = lottery.getPeriodDefList();
        int index = PeriodUtils.findNextPeriodIndex(periodDefList);
        LotteryPeriodDefVo nextPeriodDef = periodDefList.get(index);
        data.setCurrentPeriodDef(index == 0 ? periodDefList.get(periodDefList.size() - 1) : periodDefList
                .get(index - 1));
        data.setNextPeriodDef(nextPeriodDef);
        data.setNextOpenTime(PeriodUtils.getNextPeriodOpenTime(lottery, nextPeriodDef));
        return data;
    }

    /**
     * Runs fetch with base fetching forced, no overwrite, a page refresh with reload, and a size
     * of 100.
     */
    public void fetchFull() throws SQLException {
        OpenCodeFetchOpt opt = new OpenCodeFetchOpt();
        opt.setUseBaseFetch(true);
        opt.setOverwrite(false);
        opt.setUpdateHtml(true);
        opt.setReloadPage(true);
        opt.setSize(100);
        fetch(opt);
    }

    /**
     * Wires the collaborators by bean name, except for BaseOpenCodeService, which is looked up by
     * type. Until this runs, those fields are null.
     */
    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
        this.mainHandler = beanFactory.getBean("mainHandler", MainHandler.class);
        this.baseOpenCodeService = beanFactory.getBean(BaseOpenCodeService.class);
        this.databaseManager = beanFactory.getBean("databaseManager", DatabaseManager.class);
        this.dataHookHandlerFactory = beanFactory.getBean("dataHookHandlerFactory", DataHookHandlerFactory.class);
        this.variableService = beanFactory.getBean("variableService", VariableService.class);
    }
}
