/*
 * A plain map from string keys to arbitrary values that adds nothing to HashMap.
 */
package cn.mimetia.echart.core.model.vo;

import java.util.HashMap;

public class LotteryData extends HashMap<String,Object>{

}
