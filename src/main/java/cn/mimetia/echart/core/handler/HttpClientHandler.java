/*
 * Performs HTTP GET or POST where the parameters and headers arrive as JSON object strings.
 * fetchUrl picks the method: POST goes to postString, which sends the parameters as a URL-encoded
 * form body, and anything else appends them to the query string and calls getString. Both paths
 * build an Apache request, add headers parsed from JSON, and finish in toString, which prepares
 * the request through HttpClientUtils and reads the response as text in the given charset. One
 * Gson instance, created lazily, parses all the JSON.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.core.utils.HttpClientUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientHandler {
    /**
     * The Gson is created on first use unless setGson has supplied one; parsing depends on its
     * number policy.
     */
    private Gson gson;

    public HttpClientHandler() {

    }

    public HttpClient getHttpClient() {
        return HttpClientUtils.getThreadSafeClient();
    }

    public Gson getGson() {
        if (gson == null) {
            // numbers keep their text: 1 stays 1, not 1.0
            gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
        }
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    /**
     * 地址内容获取
     *
     * @param method  方法POST或GET
     * @param url     地址
     * @param params  参数
     * @param headers 头信息
     * @param charset 字符编码
     * @return
     * @throws IOException
     */
    public String fetchUrl(String method, String url, String params, String headers, String charset) throws IOException {
        // The method is compared case-insensitively; any other value, including null, is treated
        // as GET.
        if ("POST".equalsIgnoreCase(method)) {
            return postString(url, params, headers, charset);
        }

        if (!StringUtils.isEmpty(params)) {
            StringBuilder sb = new StringBuilder(url);
            if (sb.indexOf("?") != -1) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            Gson gson = getGson();
            Map<String, Object> paramMap = gson.fromJson(params, Map.class);
            // Encoding falls back to UTF-8 for query encoding only. URLEncoder turns a space into
            // "+".
            String encoding = StringUtils.isEmpty(charset) ? "UTF-8" : charset;
            for (Iterator<Map.Entry<String, Object>> iterator = paramMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Object> entry = iterator.next();
                // String.valueOf turns a JSON null into the text "null", and nested objects are
                // written in their toString form.
                sb.append(URLEncoder.encode(entry.getKey(), encoding)).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), encoding));
                if (iterator.hasNext()) {
                    sb.append("&");
                }
            }
            url = sb.toString();
        }
        return getString(url, headers, charset);
    }

    /**
     * 请求URL，返回字符串
     *
     * @param url
     * @param headers 字符串，Gson解析成Map
     * @param charset
     * @return
     * @throws IOException
     */
    public String getString(String url, String headers, String charset) throws IOException {
        HttpGet get = new HttpGet(url);
        if (!StringUtils.isEmpty(headers)) {
            Gson gson = getGson();
            // Each JSON key becomes one header, and its value goes through toString.
            Map<String, Object> headerMap = gson.fromJson(headers, Map.class);
            Set<Map.Entry<String, Object>> entries = headerMap.entrySet();
            if (!entries.isEmpty()) {
                for (Map.Entry<String, Object> entry : entries) {
                    get.addHeader(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }
        return toString(get, charset);
    }

    /**
     * POST请求URL
     *
     * @param url
     * @param params  字符串，Gson解析成Map
     * @param headers 字符串，Gson解析成Map
     * @param charset
     * @return
     * @throws IOException
     */
    public String postString(String url, String params, String headers, String charset) throws IOException {
        HttpPost post = new HttpPost(url);
        if (!StringUtils.isEmpty(headers)) {
            Gson gson = getGson();
            Map<String, Object> headerMap = gson.fromJson(headers, Map.class);
            Set<Map.Entry<String, Object>> entries = headerMap.entrySet();
            if (!entries.isEmpty()) {
                for (Map.Entry<String, Object> entry : entries) {
                    post.addHeader(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }
        // Empty params, or an empty JSON object, sends the POST with no body.
        if (!StringUtils.isEmpty(params)) {
            Gson gson = getGson();
            Map<String, Object> paramsMap = gson.fromJson(params, Map.class);
            Set<Map.Entry<String, Object>> entries = paramsMap.entrySet();
            if (!entries.isEmpty()) {
                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                for (Map.Entry<String, Object> entry : entries) {
                    paramList.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
                }
                // The given charset is passed as is; unlike the GET path, no UTF-8 fallback is
                // applied here.
                post.setEntity(new UrlEncodedFormEntity(paramList, charset));
            }
        }
        return toString(post, charset);
    }

    /**
     * 请求URL,字符转为字符串
     *
     * @param request 请求
     * @param charset 字符编码
     * @return
     * @throws IOException
     */
    public String toString(HttpUriRequest request, String charset) throws IOException {
        HttpClient httpClient = getHttpClient();
        // Every request passes through HttpClientUtils.initRequest before it is executed.
        HttpClientUtils.initRequest(request);
        return HttpClientUtils.toString(httpClient, request, charset);
    }
}
