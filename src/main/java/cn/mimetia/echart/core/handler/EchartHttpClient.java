/*
 * Lazily created singleton whose getClient returns HttpClientUtils' shared thread-safe HttpClient
 * on every call, so callers never build their own client.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.core.utils.HttpClientUtils;

import org.apache.http.client.HttpClient;

public class EchartHttpClient {
    private static EchartHttpClient instance;
    //默认超时
    private static final int DEFAULT_TIMEOUT = 20 * 1000;

    private EchartHttpClient() {

    }

    public static EchartHttpClient getInstance() {
        if (instance == null) {
            instance = new EchartHttpClient();
        }
        return instance;
    }

    public HttpClient getClient() {
        return HttpClientUtils.getThreadSafeClient();
    }
}
