/*
 * Reads a lottery definition document into a LotteryVo, using jsoup's lenient parser over UTF-8.
 * The first <lottery> element supplies the scalar fields and an optional <remarks> child. Every
 * <period> element becomes a LotteryPeriodDefVo with HH:mm:ss times. Every <datahook> element
 * becomes a LotteryDataHookVo, and each of its child elements becomes an item with a URL, an
 * optional timeout and the element text as its script. getInstance hands out one shared instance,
 * which holds no per-call state.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.api.model.vo.LotteryDataHookItemVo;
import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.api.model.vo.LotteryPeriodDefVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ConfigParserImpl implements ConfigParser {

    private static final String CHARSET_NAME = "UTF-8";

    private static ConfigParserImpl instance;

    public static ConfigParserImpl getInstance() {
        if (instance == null) {
            instance = new ConfigParserImpl();
        }
        return instance;
    }

    @Override
    public LotteryVo parseLottery(InputStream inputStream) throws Exception {
        // The SimpleDateFormat is created per call because it keeps mutable parse state.
        Document doc = Jsoup.parse(inputStream, CHARSET_NAME, "");
        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        // The document must contain a <lottery> element; otherwise first() returns null and the
        // next call throws NullPointerException.
        Element lotteryElement = doc.getElementsByTag("lottery").first();
        LotteryVo lottery = new LotteryVo();
        lottery.setUid(lotteryElement.attr("uid"));
        lottery.setCode(lotteryElement.attr("code"));
        lottery.setType(lotteryElement.attr("type"));
        lottery.setName(lotteryElement.attr("name"));
        lottery.setCycleType(lotteryElement.attr("cycleType"));
        lottery.setDays(lotteryElement.attr("days"));
        // Numeric attributes are optional: a missing attribute reads as "" and leaves the field
        // unset, while a non-numeric value throws NumberFormatException.
        String minNumStr = lotteryElement.attr("minNum");
        if (!isEmpty(minNumStr)) {
            lottery.setMinNum(Integer.valueOf(minNumStr));
        }
        String maxNumStr = lotteryElement.attr("maxNum");
        if (!isEmpty(maxNumStr)) {
            lottery.setMaxNum(Integer.valueOf(maxNumStr));
        }
        String medianValueStr = lotteryElement.attr("medianValue");
        if (!isEmpty(medianValueStr)) {
            lottery.setMedianValue(Float.valueOf(medianValueStr));
        }
        // The remarks attribute is set first and is overwritten by the combined text of <remarks>
        // children when there are any.
        lottery.setRemarks(lotteryElement.attr("remarks"));
        Elements remarkElements = lotteryElement.children().select("remarks");
        if (remarkElements != null && !remarkElements.isEmpty()) {
            lottery.setRemarks(remarkElements.text());
        }
        List<LotteryPeriodDefVo> periodDefs = new ArrayList<LotteryPeriodDefVo>();
        lottery.setPeriodDefList(periodDefs);
        // getElementsByTag searches the whole document, not only inside <lottery>. "num" and
        // "openTime" are required, and missing values throw; start and stop times are optional.
        // Only the time of day in the parsed Date is meaningful.
        for (Element periodElement : doc.getElementsByTag("period")) {
            LotteryPeriodDefVo periodDef = new LotteryPeriodDefVo();
            periodDef.setNum(Integer.valueOf(periodElement.attr("num")));
            String startTime = periodElement.attr("starttime");
            if (!isEmpty(startTime)) {
                periodDef.setStartTime(timeFormat.parse(startTime));
            }
            String stopTime = periodElement.attr("stopTime");
            if (!isEmpty(stopTime)) {
                periodDef.setStopTime(timeFormat.parse(stopTime));
            }
            periodDef.setOpenTime(timeFormat.parse(periodElement.attr("openTime")));
            periodDefs.add(periodDef);
        }
        List<LotteryDataHookVo> dataHookList = new ArrayList<LotteryDataHookVo>();
        lottery.setDataHookList(dataHookList);
        for (Element datahookElement : doc.getElementsByTag("datahook")) {
            LotteryDataHookVo dataHook = new LotteryDataHookVo();
            dataHookList.add(dataHook);
            dataHook.setName(datahookElement.attr("name"));
            dataHook.setUid(datahookElement.attr("uid"));
            dataHook.setPath(datahookElement.attr("path"));
            dataHook.setClassName(datahookElement.attr("class"));
            dataHook.setType(datahookElement.attr("type"));
            Elements elements = datahookElement.children();
            List<LotteryDataHookItemVo> items = new ArrayList<LotteryDataHookItemVo>();
            dataHook.setItems(items);
            // Every direct child counts as an item, whatever its tag; text() returns its text with
            // whitespace normalized.
            for (Element element : elements) {
                LotteryDataHookItemVo item = new LotteryDataHookItemVo();
                items.add(item);
                item.setUrl(element.attr("url"));
                String timeoutStr = element.attr("timeout");
                if (!isEmpty(timeoutStr)) {
                    item.setTimeout(Integer.valueOf(timeoutStr));
                }
                item.setScript(element.text());
            }
        }
        // Closes the caller's stream when parsing succeeds; if parsing throws, closing is left to
        // the caller.
        inputStream.close();
        return lottery;
    }

    private boolean isEmpty(String val) {
        return val == null || val.isEmpty();
    }
}
