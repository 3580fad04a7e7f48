package cn.mimetia.echart.core.key;

public interface UserConfKey {
	public static final String PN_USER_CONF="userConf";

	public static final String LIGHTNESS="lightness";
	public static final String SCREEN_ROTATION="rotation";

	//css
	public static final String CSS_FONT_SIZE="css_fontSize";
	public static final String CSS_LINE_HEIGHT="css_lineHeight";
	public static final String IS_AUTO_START="isAutoStart";

	//chart
	public static final String CHART_ID="chartId";
	public static final String CHART_NAME="chartName";
	public static final String LOTTERY_NAME="lotteryName";
	public static final String LOTTERY_ID="lotteryId";
	public static final String PERIOD_QTY="periodQty";
	public static final String PROVINCE_ID="provinceId";
	//rank
	public static final String SHOW_TOP_MISS="showTopMiss";
	public static final String SHOW_BODY_MISS="showBodyMiss";
	public static final String SHOW_RECO="showReco";
	//orientation
	public static final String ORIEN_TYPE="orienType";

	public static final String UPDATE_BY_NET="updateByNet";
	public static final String SHOW_VIDEO="showVideo";

	public static final String THREAD_QTY="threadQty";
	
	/**
	 * These keys carry the css_ prefix like CSS_FONT_SIZE, even though their constant names lack
	 * it.
	 */
	public static final String BODY_CELL_FONT_SIZE="css_bodyCellFontSize";
	public static final String BODY_CELL_LINE_HEIGHT="css_bodyCellLineHeight";
	public static final String BODY_CELL_HEIGHT="css_bodyCellHeight";
	public static final String SHOW_TOP_TITLE="showTopTitle";
	public static final String CHART_EMPTY_ROW_QTY="chart_emptyRowQty";
	
	public static final String LOCATION_LATITUDE="loc_lat";
	public static final String LOCATION_LONGITUDE="loc_lng";
	
	/**
	 * Distinct from ORIEN_TYPE ("orienType") and SCREEN_ROTATION ("rotation"); every key string in
	 * this interface must stay unique.
	 */
	public static final String REQUESTED_ORIENTATION="orientation";
	
}
