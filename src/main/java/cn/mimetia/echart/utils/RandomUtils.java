package cn.mimetia.echart.utils;

import java.util.List;
import java.util.Random;

/**
 * 随机工具类
 */
public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * A random UUID of 32 hex characters, without dashes.
     */
    public static String randomUUID() {
        return CommonUtils.uuid();
    }

    /**
     * A random index of the (non-empty) list.
     */
    public static int randomIndex(List<?> list) {
        return RANDOM.nextInt(list.size());
    }
}
