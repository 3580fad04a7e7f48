package cn.mimetia.echart.client.model.vo;

import cn.mimetia.echart.core.model.vo.OptionItem;

import java.io.Serializable;
import java.util.List;

public class SettingsVo implements Serializable {
    private static final long serialVersionUID = -963246288327717804L;
    /**
     * All three lists start null and are kept by reference. No check ties the matcher ids to
     * entries in the province or lottery lists.
     */
    private List<LotteryMatcher> matcherList;
    private List<OptionItem<String>> provinceList;
    private List<OptionItem<String>> lotteryList;

    public List<LotteryMatcher> getMatcherList() {
        return matcherList;
    }

    public void setMatcherList(List<LotteryMatcher> matcherList) {
        this.matcherList = matcherList;
    }

    public List<OptionItem<String>> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<OptionItem<String>> provinceList) {
        this.provinceList = provinceList;
    }

    public List<OptionItem<String>> getLotteryList() {
        return lotteryList;
    }

    public void setLotteryList(List<OptionItem<String>> lotteryList) {
        this.lotteryList = lotteryList;
    }
}
