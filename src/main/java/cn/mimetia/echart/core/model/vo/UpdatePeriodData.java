/*
 * Serializable carrier for one period update. It holds the lottery, the current and next period
 * definitions, the next open time, period info, user settings, an id, a message, an attribute map,
 * and success, cancel and reload flags. Every member is a plain accessor except the attribute map,
 * which getAttrs creates on demand.
 */
package cn.mimetia.echart.core.model.vo;

import cn.mimetia.echart.api.model.vo.LotteryPeriodDefVo;
import cn.mimetia.echart.api.model.vo.LotteryVo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UpdatePeriodData implements Serializable{
	private static final long serialVersionUID = -8642126978984646833L;
	private Map<String, Object> attrs;
	private LotteryVo lottery;
	private String uid,msg;
	private LotteryPeriodDefVo currentPeriodDef, nextPeriodDef;
	private Date nextOpenTime;
	private PeriodInfo periodInfo;
	private Map<String, Object> userConf;
	/**
	 * success and cancel are boxed Booleans that start false, but their setters accept null, which
	 * would throw on unboxing.
	 */
	private Boolean success=false;
	/**
	 * Creates the map on the first read, so callers can put into the returned map directly. After
	 * setAttrs(null), the next call creates a fresh empty map.
	 */
	public Map<String, Object> getAttrs() {
		if(this.attrs==null) {this.attrs = new HashMap<>();}
		return attrs;
	}
	public void setAttrs(Map<String, Object> attrs) {	this.attrs = attrs;	}
	public LotteryVo getLottery() { return lottery; }
	public void setLottery(LotteryVo originLottery) { this.lottery = originLottery; }
	/**
	 * reloadPage is a primitive boolean, so unlike success and cancel it can never be null.
	 */
	private boolean reloadPage=false;
	private Boolean cancel=false;
	public boolean isReloadPage() {	return reloadPage; }
	public void setReloadPage(boolean reloadPage) { this.reloadPage = reloadPage; }
	public Map<String, Object> getUserConf() { return userConf; }
	public String getUid() {return uid;}
	public void setUid(String uid) {this.uid = uid;}
	public void setUserConf(Map<String, Object> userConf) { this.userConf = userConf; }
	public String getMsg() { return msg;  }
	public void setMsg(String msg) {this.msg = msg; }
	public Date getNextOpenTime() { return nextOpenTime; }
	public void setNextOpenTime(Date nextOpenTime) { this.nextOpenTime = nextOpenTime; }
	public Boolean getCancel() {	return cancel; }
	public void setCancel(Boolean cancel) { this.cancel = cancel; }
	public LotteryPeriodDefVo getCurrentPeriodDef() { return currentPeriodDef; }
	public void setCurrentPeriodDef(LotteryPeriodDefVo currentPeriodDef) { this.currentPeriodDef = currentPeriodDef; }
	public LotteryPeriodDefVo getNextPeriodDef() { return nextPeriodDef; }
	public void setNextPeriodDef(LotteryPeriodDefVo nextPeriodDef) { this.nextPeriodDef = nextPeriodDef; }
	public PeriodInfo getPeriodInfo() { return periodInfo; }
	public void setPeriodInfo(PeriodInfo periodInfo) { this.periodInfo = periodInfo; }
	public Boolean getSuccess() { return success; }
	public void setSuccess(Boolean success) { this.success = success; }
}
