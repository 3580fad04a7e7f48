/*
 * Pairs a list of ServerInfoVo with a list of LotteryServerVo in one serializable object; both
 * lists are stored and returned as given, with no link kept between them.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 平台数据
 *
 */
public class LotteryServerInfoVo implements Serializable {

	private static final long serialVersionUID = 2413216799968326608L;
	private List<ServerInfoVo> serverList;
	private List<LotteryServerVo> lotServerList;
	public List<ServerInfoVo> getServerList() {
		return serverList;
	}
	public void setServerList(List<ServerInfoVo> serverList) {
		this.serverList = serverList;
	}
	public List<LotteryServerVo> getLotServerList() {
		return lotServerList;
	}
	public void setLotServerList(List<LotteryServerVo> lotServerList) {
		this.lotServerList = lotServerList;
	}

}
