package cn.mimetia.echart.base.key;

/**
 * 缓存key前缀，WRAP_开头的为表达式拼接形式
 */

public interface DependCacheKey {

    /**
     * WRAP_ values are expression text ending in '+', so a value must follow.
     */
    String WRAP_PREFIX_LOT_MISS = "'@lotMiss:'+";
    String PREFIX_LOT_MISS = "@lotMiss:";
    String WRAP_PREFIX_LOTTERY_ID = "'lotteryId:'+";

}
