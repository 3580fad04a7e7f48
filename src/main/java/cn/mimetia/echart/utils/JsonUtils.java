/*
 * Adds nothing to GsonUtils, so every JsonUtils call reaches the same shared Gson.
 */
package cn.mimetia.echart.utils;

public class JsonUtils extends GsonUtils {
}
