/*
 * One serializable record of a uid, a client type and a servers value; servers is kept as a single
 * string and is not split or parsed here.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

/**
 * 平台数据
 *
 */
public class LotteryServerVo implements Serializable {

	private static final long serialVersionUID = 3526471042650023446L;
	private String uid;
	private String clientType;
	private String servers;
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getServers() {
		return servers;
	}
	public void setServers(String servers) {
		this.servers = servers;
	}

}
