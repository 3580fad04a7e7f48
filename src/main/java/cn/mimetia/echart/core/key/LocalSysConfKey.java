package cn.mimetia.echart.core.key;

public interface LocalSysConfKey {
	/**
	 * Group name for the local system setting keys that follow.
	 */
	public static final String PN_LOCAL_SYS_CONF="localSysConf";
	public static final String LAST_DOWNLOAD_ID="lastDownloadId";
	public static final String START_QTY="startQty";
	public static final String HTTP_PORT="httpPort";
	public static final String SERVER_URL_DATA_JSON="serverUrlDataJson";
	public static final String SERVER_INFO_JSON="serverInfoJson";
}
