/*
 * Carries one server draw command: its source (ip, refer type and id), a post type, the lottery,
 * and draw data as a single LotteryPeriodVo, a list of them, or a list of LotteryPeriodExt. Only
 * plain get/set; nothing here chooses which of the three draw fields applies.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器开奖对象
 *
 */
public class LotteryPeriodCmdVo implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -8620965332999418773L;

	// 开奖IP
	private String ip;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	// 关联类型(LotteryServerConst)
	private String referType;
	// 关联ID
	private String referId;
	// 开奖类型(PostTypeConst)
	private Integer postType;
	// 彩种ID
	private String lotteryId;

	// 开奖期数单条(屏显期数)
	private LotteryPeriodVo period;
	// 开奖期数列表(屏显期数)
	private List<LotteryPeriodVo> periodList;
	// 开奖期数列表(镜像期数)
	private List<LotteryPeriodExt> periodExtList;

	public String getReferType() {
		return referType;
	}

	public void setReferType(String referType) {
		this.referType = referType;
	}

	public String getReferId() {
		return referId;
	}

	public void setReferId(String referId) {
		this.referId = referId;
	}

	/**
	 * postType is a boxed Integer, so it is null until set.
	 */
	public Integer getPostType() {
		return postType;
	}

	public void setPostType(Integer postType) {
		this.postType = postType;
	}

	public String getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	public List<LotteryPeriodVo> getPeriodList() {
		return periodList;
	}

	public void setPeriodList(List<LotteryPeriodVo> periodList) {
		this.periodList = periodList;
	}

	public List<LotteryPeriodExt> getPeriodExtList() {
		return periodExtList;
	}

	public void setPeriodExtList(List<LotteryPeriodExt> periodExtList) {
		this.periodExtList = periodExtList;
	}

	/**
	 * period and periodList may both be set; nothing here makes them exclusive or keeps them in
	 * step.
	 */
	public LotteryPeriodVo getPeriod() {
		return period;
	}

	public void setPeriod(LotteryPeriodVo period) {
		this.period = period;
	}

}
