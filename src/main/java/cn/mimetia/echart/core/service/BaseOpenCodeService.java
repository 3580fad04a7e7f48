/*
 * Downloads recent draw periods as JSON from a server and stores them through
 * DatabaseManager.addAllPeriod. The server address comes from the "serverInfo" attribute of
 * VariableService. Each request URL is built by filling a template's brace placeholders and
 * passing the result to EncryptService.formatUrl without plain parameters. update tries any
 * configured openCodeUrls templates first and the built-in one last, stopping at the first that
 * yields rows; updateByLastPcode asks for the periods after a given period code. afterLoadBean
 * must run before any update call, because it sets the collaborators these methods use.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.json.DateByLongTypeAdapter;
import cn.mimetia.echart.core.utils.HttpClientUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseOpenCodeService implements AfterLoadBeanAware {

    private final static Logger logger = LoggerFactory.getLogger(BaseOpenCodeService.class);

    /**
     * Gson needs this captured generic type to read a JSON array as a List of LotteryPeriodVo
     * instead of a list of maps.
     */
    private final static Type DATA_TYPE = new TypeToken<List<LotteryPeriodVo>>() {
    }.getType();

    private DatabaseManager databaseManager;

    private EncryptService encryptService;

    private Gson gson;

    private VariableService variableService;

    /**
     * getRealUrl replaces each brace placeholder literally; an unfilled {lastPnum} becomes an
     * empty value.
     */
    String PCAI_FIND_BY_LAST_PNUM_URL_TMPL = "{baseUrl}/capi/LotteryPeriod/findByLastPnum.json?lotteryId={lotteryId}&size={size}&lastPnum={lastPnum}";

    String PCAI_URL_TMPL = "{baseUrl}/capi/openCodes/{lotteryId}.json?size={size}";

    /**
     * Builds the Gson on first use and reuses it afterwards; Date fields are read through
     * DateByLongTypeAdapter.
     */
    public Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Date.class, new DateByLongTypeAdapter());
            gson = gsonBuilder.create();
        }
        return gson;
    }


    /**
     * Defaults orderByTime to true and, through the next overload, the page size to 5.
     */
    public int update(String lotteryId) {
        return update(true, lotteryId);
    }

    /**
     * 更新开奖号码
     */
    public int update(boolean orderByTime, String lotteryId) {
        int size = 5;
        return update(orderByTime, lotteryId, size);
    }

    /**
     * Uses the web base URL, or the plain base URL when none is set. Returns 0 without any request
     * when no serverInfo is stored, -1 when the response holds no rows, and otherwise
     * addAllPeriod's result with orderByTime fixed to true. Unlike update, network and database
     * errors propagate to the caller.
     */
    public int updateByLastPcode(String lotteryId, String lastPcode, Integer pageSize) throws IOException, SQLException {
        ServerInfo serverInfo = variableService.getAttr("serverInfo");
        if (serverInfo == null) {
            return 0;
        }
        String webBaseUrl = serverInfo.getWebBaseUrl();
        String baseUrl;
        if (StringUtils.isEmpty(webBaseUrl)) {
            baseUrl = serverInfo.getBaseUrl();
        } else {
            baseUrl = webBaseUrl;
        }
        Long lastPnum = null;
        if(!StringUtils.isEmpty(lastPcode)){
            // Dashes are removed, so "123-045" becomes 123045; any other non-digit character
            // throws NumberFormatException.
            lastPnum = Long.valueOf(lastPcode.replace("-", ""));
        }
        // pageSize is unboxed here, so it must not be null.
        String realUrl = getRealUrl(lotteryId, lastPnum, pageSize, baseUrl, PCAI_FIND_BY_LAST_PNUM_URL_TMPL);
        HttpGet reqGet = new HttpGet(realUrl);
        String jsonResultString = HttpClientUtils.toString(reqGet);
        List<LotteryPeriodVo> dataList = getGson().fromJson(jsonResultString, DATA_TYPE);
        int result;
        if (dataList == null || dataList.isEmpty()) {
            result = -1;
        } else {
            result = databaseManager.addAllPeriod(true, lotteryId, dataList);
        }
        return result;

    }

    /**
     * Tries each template in order against the data base URL, or the base URL when none is set. A
     * result of -1 means no rows, so the next template is tried; any other result ends the loop.
     * An exception is only logged at debug level, and the previous result is kept. For example, if
     * the first template returns -1 and the second throws, the result is -1; if every template
     * throws, it is 0.
     */
    public int update(boolean orderByTime, String lotteryId, int size) {
        int result = 0;
        ServerInfo serverInfo = variableService.getAttr("serverInfo");
        if (serverInfo == null) {
            return 0;
        }
        String dataBaseUrl = serverInfo.getDataBaseUrl();
        if (StringUtils.isEmpty(dataBaseUrl)) {
            dataBaseUrl = serverInfo.getBaseUrl();
        }
        List<String> uptUrlTmpls = new ArrayList<String>();
        String[] openCodeUrls = serverInfo.getOpenCodeUrls();
        if (openCodeUrls != null && openCodeUrls.length > 0) {
            uptUrlTmpls.addAll(Arrays.asList(openCodeUrls));
        }
        // The built-in template is always added last, so it is the fallback after the configured
        // ones.
        uptUrlTmpls.add(PCAI_URL_TMPL);
        for (String tmpl : uptUrlTmpls) {
            try {
                result = doUpdate(orderByTime, lotteryId, size, dataBaseUrl, tmpl);
                if (result == -1) {
                    continue;
                }
                break;
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(e.getMessage(), e);
                }
            }
        }
        return result;
    }

    /**
     * A null or non-positive lastPnum leaves the parameter in the URL with an empty value, as
     * "lastPnum=".
     */
    private final String getRealUrl(String lotteryId, Long lastPnum, int pageSize, String baseUrl, String uptUrlTmpl) {
        String uptUrlLast = uptUrlTmpl.replace("{baseUrl}", baseUrl).replace("{lotteryId}", lotteryId).replace("{size}", String.valueOf(pageSize));
        if (lastPnum != null
                && lastPnum > 0) {
            uptUrlLast = uptUrlLast.replace("{lastPnum}", String.valueOf(lastPnum));
        } else {
            uptUrlLast = uptUrlLast.replace("{lastPnum}", "");
        }
        return encryptService.formatUrl(uptUrlLast, false);
    }

    /**
     * Fills only baseUrl, lotteryId and size; any other placeholder in a template stays in the URL
     * verbatim.
     */
    private final String getRealUrl(String lotteryId, int pageSize, String baseUrl, String uptUrlTmpl) {
        String uptUrlLast = uptUrlTmpl.replace("{baseUrl}", baseUrl).replace("{lotteryId}", lotteryId).replace("{size}", String.valueOf(pageSize));
        return encryptService.formatUrl(uptUrlLast, false);
    }

    /**
     * 更新开奖号码
     */
    private int doUpdate(boolean orderByTime, String lotteryId, int pageSize, String baseUrl, String uptUrlTmpl)
            throws Exception {
        // One attempt against a single template: -1 tells update to move on, and otherwise
        // addAllPeriod's return value is passed back.
        String realUrl = getRealUrl(lotteryId, pageSize, baseUrl, uptUrlTmpl);
        HttpGet reqGet = new HttpGet(realUrl);
        String jsonResultString = HttpClientUtils.toString(reqGet);
        List<LotteryPeriodVo> dataList = getGson().fromJson(jsonResultString, DATA_TYPE);
        int result;
        if (dataList == null || dataList.isEmpty()) {
            result = -1;
        } else {
            result = databaseManager.addAllPeriod(orderByTime, lotteryId, dataList);
        }
        return result;
    }

    /**
     * The collaborators stay null until this runs, so an earlier update call throws
     * NullPointerException before its retry loop.
     */
    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        this.variableService = beanFactory.getBean("variableService", VariableService.class);
        this.databaseManager = beanFactory.getBean("databaseManager", DatabaseManager.class);
        this.encryptService = beanFactory.getBean("encryptService", EncryptService.class);
    }


}
