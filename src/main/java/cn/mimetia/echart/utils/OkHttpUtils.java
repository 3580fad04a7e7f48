/*
 * HTTP helpers over OkHttp, mostly synchronous, plus an asynchronous file download. The get, post,
 * put, delete and request overloads only fill in defaults and choose json or form data. They all
 * end in request(requestType, dataType, client, ...), which calls buildRequest to assemble a
 * Request and then request(client, request, responseCharset) to run it and return the body as a
 * string. The map-based entry points read the same settings from keys. download builds its request
 * the same way but runs it with enqueue, streams the body into a file and reports progress through
 * an HttpDownListener. One lazily created OkHttpClient is shared by every call that passes no
 * client.
 */
package cn.mimetia.echart.utils;

import cn.mimetia.echart.listener.HttpDownListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class OkHttpUtils {
    /**
     * dataType values are matched ignoring case. In buildRequest(String, ...) any value other than
     * json, null included, produces a form body.
     */
    private static final String DATA_TYPE_JSON = "json";
    private static final String DATA_TYPE_FORM = "form";

    private static final String REQUEST_TYPE_POST = "POST";
    private static final String REQUEST_TYPE_GET = "GET";
    private static final String REQUEST_TYPE_PUT = "PUT";
    private static final String REQUEST_TYPE_DELETE = "DELETE";

    public static final String HEADER_NAME_USER_AGENT = "User-Agent";
    /**
     * Returned by getDefaultUserAgent. No builder here adds it, so callers who want it must pass
     * it in headerMap under HEADER_NAME_USER_AGENT.
     */
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/88.0.4324.190 Safari/537.36";
    /**
     * Content type for JSON bodies when no requestCharset is given; with one, buildRequest builds
     * a matching type that names that charset.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Created on the first getClient call and shared from then on.
     */
    private static OkHttpClient DEFAULT_CLIENT;
    /**
     * Bytes read per chunk in download; each chunk triggers one progress callback.
     */
    private static final int DEFAULT_DOWNLOAD_BUFFER_SIZE = 2048;
    /**
     * InputStream.read returns -1 at the end of the stream.
     */
    private static final int EOF = -1;

    public static final String CHARSET_UTF8 = "UTF-8";


    /**
     * 获取OkHttpClient，如果没有则new一个
     *
     * @return
     */
    public static OkHttpClient getClient() {
        // Created on first use; a client passed explicitly to any overload bypasses this one.
        if (DEFAULT_CLIENT == null) {
            DEFAULT_CLIENT = new OkHttpClient();
        }
        return DEFAULT_CLIENT;
    }

    /**
     * delete请求
     *
     * @param url
     * @return
     * @throws IOException
     */
    public static String delete(String url) throws IOException {
        // OkHttp lets DELETE carry a body but does not require one, so no body is sent; with no
        // parameter map, the URL is used as given.
        return requestForm(REQUEST_TYPE_DELETE, getClient(), url, null, null, null, null);
    }

    /**
     * put json请求
     *
     * @param url
     * @param jsonData
     * @return
     * @throws IOException
     */
    public static String putJson(String url, String jsonData) throws IOException {
        // PUT requires a body, so the JSON string becomes the body with the default UTF-8 JSON
        // media type.
        return requestJson(REQUEST_TYPE_PUT, getClient(), url, jsonData, null, null, null);
    }

    /**
     * Null and empty maps are treated alike: either one means no parameters or no headers.
     */
    private static boolean isEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    /**
     * get请求
     *
     * @param url
     * @param responseCharset 响应信息的编码
     * @return
     * @throws IOException
     */
    public static String get(String url, String responseCharset) throws IOException {
        // Every get overload ends in requestForm with GET, so formDataMap entries become URL query
        // parameters.
        return get(getClient(), url, null, null, null, responseCharset);
    }

    /**
     * get请求
     *
     * @param url
     * @param requestCharset  请求参数的编码
     * @param responseCharset 响应信息的编码
     * @return
     * @throws IOException
     */
    public static String get(String url, String requestCharset, String responseCharset) throws IOException {
        return get(getClient(), url, null, null, requestCharset, responseCharset);
    }

    public static String get(String url) throws IOException {
        return get(getClient(), url, null, null, null, null);
    }

    public static String get(String url, Map<String, String> formDataMap) throws IOException {
        return get(getClient(), url, formDataMap, null, null, null);
    }

    public static String get(String url, Map<String, String> formDataMap, Map<String, String> headerMap) throws IOException {
        return get(getClient(), url, formDataMap, headerMap, null, null);
    }

    public static String get(String url, Map<String, String> formDataMap, Map<String, String> headerMap,
                             String requestCharset, String responseCharset) throws IOException {
        return get(getClient(), url, formDataMap, headerMap, requestCharset, responseCharset);
    }

    /**
     * The most general get. client may be null, in which case request(client, Request, ...) falls
     * back to the shared client.
     */
    public static String get(OkHttpClient client, String url, Map<String, String> formDataMap,
                             Map<String, String> headerMap,
                             String requestCharset, String responseCharset) throws IOException {
        return requestForm(REQUEST_TYPE_GET, client, url, formDataMap, headerMap, requestCharset,
                responseCharset);
    }

    /**
     * 执行请求
     *
     * @param request
     * @param responseCharset
     * @return
     * @throws IOException
     */
    public static String request(Request request, String responseCharset) throws IOException {
        return request(getClient(), request, responseCharset);
    }

    /**
     * 执行请求
     *
     * @param client
     * @param request
     * @param responseCharset
     * @return
     * @throws IOException
     */
    public static String request(OkHttpClient client, Request request, String responseCharset) throws IOException {
        // try-with-resources closes the response after the body is read, and a null client falls
        // back to the shared one. No isSuccessful check is made, so the body is returned for any
        // status code.
        try (Response response = (client == null ? getClient() : client)
                .newCall(request).execute()) {
            if (StringUtils.isEmpty(responseCharset)) {
                // Without responseCharset, OkHttp decodes with the charset from the Content-Type
                // header, or UTF-8 if there is none. With one, the raw bytes are decoded in that
                // charset whatever the header says.
                return response.body().string();
            } else {
                return new String(response.body().bytes(), responseCharset);
            }
        }
    }

    /**
     * 构造请求
     *
     * @param map
     * @return
     * @throws IOException
     */
    public static Request buildRequest(Map<String, Object> map) throws IOException {
        // Map keys used here: method, dataType (defaults to "form"), requestCharset, url, data and
        // header. The match on "form" ignores case, as the match on "json" does.
        String method = MapUtils.getString(map, "method");
        String dataType = MapUtils.getString(map, "dataType", DATA_TYPE_FORM);
        String requestCharset = MapUtils.getString(map, "requestCharset");
        String url = MapUtils.getString(map, "url");
        Object dataObj = MapUtils.getObject(map, "data");
        String jsonData = null;
        Map paramMap = null;
        if (dataObj != null) {
            // Form data must be a Map; any other type fails here with ClassCastException.
            if (DATA_TYPE_FORM.equalsIgnoreCase(dataType)) {
                paramMap = (Map) dataObj;
            } else {
                // For any other dataType, a String is used as the JSON body as it is, and any
                // other object goes through CommonUtils.toJson.
                if (dataObj instanceof String) {
                    jsonData = (String) dataObj;
                } else {
                    jsonData = CommonUtils.toJson(dataObj);
                }
            }
        }
        // Headers come from a nested map under "header"; if that key is absent, MapUtils returns
        // null and no extra headers are added.
        Map headerMap = MapUtils.getMap(map, "header");

        return buildRequest(method, dataType, url, jsonData, paramMap, headerMap, requestCharset);
    }

    public static Request buildRequest(String method, String dataType, String url,
                                       String data,
                                       Map<String, String> paramMap,
                                       Map<String, String> headerMap,
                                       String requestCharset) throws IOException {
        //默认GET
        if (StringUtils.isEmpty(method)) {
            // A null or empty method means GET. Others are upper-cased, so "post" and "POST"
            // behave the same.
            method = "GET";
        } else {
            method = method.toUpperCase();
        }
        // Only methods that may not carry a body (GET and HEAD in OkHttp) put paramMap into the
        // query string.
        if (!HttpMethod.permitsRequestBody(method)) {
            if (!isEmpty(paramMap)) {
                StringBuilder getUrlSb = new StringBuilder(url);
                // When the URL already has a query, "&" is appended instead, so the existing
                // parameters are kept.
                if (getUrlSb.indexOf("?") == -1) {
                    getUrlSb.append("?");
                } else {
                    getUrlSb.append("&");
                }

                // With no requestCharset, query values are encoded as UTF-8.
                if (StringUtils.isEmpty(requestCharset)) {
                    requestCharset = CHARSET_UTF8;
                }
                // Each pair is written as key=value&, and only the value is URL-encoded. For
                // example, {a: "x y"} on a URL ending in /p gives /p?a=x+y&, trailing ampersand
                // included. A null or empty value yields just "a=&".
                Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    getUrlSb.append(next.getKey()).append("=");
                    String val = next.getValue();
                    if (!StringUtils.isEmpty(val)) {
                        getUrlSb.append(URLEncoder.encode(val, requestCharset));
                    }
                    getUrlSb.append("&");
                }
                url = getUrlSb.toString();
            }
        }

        // Request.Builder.url throws IllegalArgumentException for a URL OkHttp cannot parse, such
        // as one with no http or https scheme.
        Request.Builder builder = new Request.Builder().url(url);
        //设置请求头
        if (!isEmpty(headerMap)) {
            Iterator<Map.Entry<String, String>> iterator = headerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                // Each entry is added as given; OkHttp rejects null names or values, and non-ASCII
                // characters, with an exception.
                builder.addHeader(next.getKey(), next.getValue());
            }
        }
        RequestBody requestBody = null;
        // Bodies are built only for methods OkHttp says require one, such as POST, PUT and PATCH.
        // Other methods get a null body, which builder.method accepts for them.
        if (HttpMethod.requiresRequestBody(method)) {
            //post请求
            if (DATA_TYPE_JSON.equalsIgnoreCase(dataType)) {
                // A null JSON string is sent as an empty body, because this method requires a
                // body.
                if (data == null) {
                    data = "";
                }
                if (StringUtils.isEmpty(requestCharset)) {
                    requestBody = RequestBody.create(JSON, data);
                } else {
                    // The charset name goes into the media type, and RequestBody.create then
                    // encodes data with it.
                    requestBody = RequestBody.create(MediaType.get("application/json; charset=" + requestCharset), data);
                }
            } else {
                FormBody.Builder formBuilder;
                if (StringUtils.isEmpty(requestCharset)) {
                    formBuilder = new FormBody.Builder();
                } else {
                    // Charset.forName throws for an unknown charset name, so a bad requestCharset
                    // fails before any request is made.
                    formBuilder = new FormBody.Builder(Charset.forName(requestCharset));
                }
                // With no parameters, an empty form body is sent.
                if (!isEmpty(paramMap)) {
                    Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        formBuilder.add(next.getKey(), next.getValue());
                    }
                }
                requestBody = formBuilder.build();
            }
        }
        // The method is always set explicitly, with the body built above or null.
        builder.method(method, requestBody);

        return builder.build();
    }

    /**
     * 下载文件，支持Get请求
     *
     * @param map
     * @throws IOException
     */
    public static void download(Map<String, Object> map) throws IOException {
        // Only client, saveFilePath and listener are read here. The rest of the map goes to
        // buildRequest(Map), so method, url, data and header follow the same rules as
        // request(Map).
        OkHttpClient client = (OkHttpClient) MapUtils.getObject(map, "client");
        String saveFilePath = (String) MapUtils.getObject(map, "saveFilePath");
        HttpDownListener listener = (HttpDownListener) MapUtils.getObject(map, "listener");
        download(client, buildRequest(map), saveFilePath, listener);
    }

    public static void download(String url, String saveFilePath, HttpDownListener listener) throws IOException {
        // A plain GET; the null client is replaced with the shared one in the core download
        // method.
        download(null, new Request.Builder().url(url).get().build(), saveFilePath, listener);
    }

    public static void download(String method, String dataType, OkHttpClient client, String url, String data, Map<String, String> paramMap, Map<String,
            String> headerMap, String requestCharset, String saveFilePath, HttpDownListener listener) throws IOException {
        download(client, buildRequest(method, dataType, url, data, paramMap, headerMap, requestCharset), saveFilePath, listener);
    }

    /**
     * @param client
     * @param request
     * @param saveFilePath
     * @param listener
     * @throws IOException
     */
    public static void download(OkHttpClient client, Request request, String saveFilePath, HttpDownListener listener) throws IOException {
        // Runs asynchronously: the method returns once the call is queued. Every outcome, HTTP
        // errors included, reaches the caller only through the listener, on OkHttp's callback
        // thread. With a null listener the download still runs but nothing is reported.
        if (client == null) {
            client = getClient();
        }
        // The URL and path are captured once, so every listener call reports the same pair.
        String reqUrl = request.url().url().toString();
        Call call = client.newCall(request);
        // Absolute, so a bare file name still has a parent directory.
        File file = new File(saveFilePath).getAbsoluteFile();
        String absolutePath = file.getAbsolutePath();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailure(reqUrl, absolutePath, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null) {
                    if (listener != null) {
                        listener.onFailure(reqUrl, absolutePath, new IOException("response is null"));
                    }
                    return;
                }
                // A non-2xx response is reported as a failure and closed without touching the
                // file.
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onFailure(reqUrl, absolutePath, new IOException("is not successful"));
                    }
                    response.close();
                    return;
                }
                // An existing file is deleted first so the new content replaces it. Parent
                // directories are created only when the file did not exist.
                if (file.exists()) {
                    file.delete();
                } else if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fos = null;
                try {
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length, and listeners receive
                    // that value unchanged.
                    long contentLength = body.contentLength();
                    InputStream is = body.byteStream();
                    fos = new FileOutputStream(file);
                    long downLen = 0;
                    if (listener != null) {
                        // The first progress call reports 0 bytes, before any data is read.
                        listener.onResponse(reqUrl, absolutePath, contentLength, downLen);
                    }
                    byte[] buff = new byte[DEFAULT_DOWNLOAD_BUFFER_SIZE]; //暂时缓存文件
                    int len;
                    // Each read returns up to 2048 bytes. For example, a 5000-byte body reports a
                    // running downLen after every read, ending at 5000 before onSuccess.
                    while (EOF != (len = is.read(buff))) {
                        fos.write(buff, 0, len);
                        downLen += len;
                        if (listener != null) {
                            listener.onResponse(reqUrl, absolutePath, contentLength, downLen);
                        }
                    }
                    try {
                        fos.flush();
                    } catch (IOException ioe) {
                        // ignore
                    }
                    // Closing the body stream also releases the response, which is why the success
                    // path does not call response.close.
                    IOUtils.closeQuietly(fos);
                    IOUtils.closeQuietly(is);
                    if (listener != null) {
                        listener.onSuccess(reqUrl, absolutePath, contentLength);
                    }
                } catch (Exception e) {
                    // Any error while writing, including a failure to open the output file, closes
                    // the stream and the response and is reported through onFailure. Bytes already
                    // written stay in the file.
                    IOUtils.closeQuietly(fos);
                    response.close();
                    if (listener != null) {
                        listener.onFailure(reqUrl, absolutePath, e);
                    }
                }
            }
        });
    }

    /**
     * post json请求
     *
     * @param url
     * @param jsonData
     * @return
     * @throws IOException
     */
    public static String postJson(String url, String jsonData) throws IOException {
        // Every postJson overload ends in requestJson with POST. A missing client, headers or
        // charsets default to the shared client, no extra headers and UTF-8 JSON.
        return postJson(getClient(), url, jsonData, null, null, null);
    }

    /**
     * post json请求
     *
     * @param url
     * @param jsonData
     * @param requestCharset
     * @param responseCharset
     * @return
     * @throws IOException
     */
    public static String postJson(String url, String jsonData, String requestCharset, String responseCharset) throws IOException {
        return postJson(getClient(), url, jsonData, null, requestCharset, responseCharset);
    }

    /**
     * post json请求
     *
     * @param url
     * @param jsonData
     * @param headerMap
     * @return
     * @throws IOException
     */
    public static String postJson(String url, String jsonData, Map<String, String> headerMap) throws IOException {
        return postJson(getClient(), url, jsonData, headerMap, null, null);
    }

    /**
     * post json请求
     *
     * @param url
     * @param jsonData
     * @param headerMap
     * @param requestCharset
     * @param responseCharset
     * @return
     * @throws IOException
     */
    public static String postJson(String url, String jsonData, Map<String, String> headerMap, String requestCharset, String responseCharset) throws IOException {
        return postJson(getClient(), url, jsonData, headerMap, requestCharset, responseCharset);
    }

    /**
     * post json请求
     *
     * @param client
     * @param url
     * @param jsonData
     * @param headerMap
     * @param requestCharset
     * @param responseCharset
     * @return
     * @throws IOException
     */
    public static String postJson(OkHttpClient client, String url,
                                  String jsonData, Map<String, String> headerMap, String requestCharset, String responseCharset) throws IOException {
        return requestJson(REQUEST_TYPE_POST, client, url, jsonData, headerMap, requestCharset, responseCharset);
    }

    /**
     * post 表单请求
     *
     * @param url
     * @param formDataMap
     * @return
     * @throws IOException
     */
    public static String postForm(String url, Map<String, String> formDataMap) throws IOException {
        // Every postForm overload ends in requestForm with POST, so formDataMap becomes a
        // form-encoded body, not query parameters.
        return postForm(getClient(), url, formDataMap, null, null, null);
    }

    /**
     * post 表单请求
     *
     * @param url
     * @param formDataMap
     * @param headerMap
     * @return
     * @throws IOException
     */
    public static String postForm(String url, Map<String, String> formDataMap, Map<String, String> headerMap) throws IOException {
        return postForm(getClient(), url, formDataMap, headerMap, null, null);
    }

    /**
     * post 表单请求
     *
     * @param url
     * @param formDataMap
     * @param headerMap
     * @param requestCharset
     * @param responseCharset
     * @return
     * @throws IOException
     */
    public static String postForm(String url, Map<String, String> formDataMap, Map<String, String> headerMap,
                                  String requestCharset, String responseCharset) throws IOException {

        return postForm(getClient(), url, formDataMap, headerMap, requestCharset, responseCharset);
    }

    /**
     * post 表单请求
     *
     * @param client
     * @param url
     * @param formDataMap
     * @param headerMap
     * @param requestCharset
     * @param responseCharset
     * @return
     * @throws IOException
     */
    public static String postForm(OkHttpClient client, String url,
                                  Map<String, String> formDataMap,
                                  Map<String, String> headerMap, String requestCharset, String responseCharset) throws IOException {

        return requestForm(REQUEST_TYPE_POST, client, url, formDataMap, headerMap, requestCharset, responseCharset);
    }

    /**
     * json请求
     *
     * @param requestType
     * @param url
     * @param jsonData
     * @param headerMap
     * @param requestCharset
     * @param responseCharset
     * @return
     * @throws IOException
     */
    public static String requestJson(String requestType, String url, String jsonData,
                                     Map<String, String> headerMap, String requestCharset, String responseCharset) throws IOException {

        // JSON variants pass null form data and form variants pass null JSON, so only one kind of
        // payload reaches buildRequest.
        return request(requestType, DATA_TYPE_JSON, getClient(), url, jsonData, null, headerMap, requestCharset,
                responseCharset);
    }

    public static String requestJson(String requestType, OkHttpClient client, String url, String jsonData,
                                     Map<String, String> headerMap, String requestCharset, String responseCharset) throws IOException {

        return request(requestType, DATA_TYPE_JSON, client, url, jsonData, null, headerMap, requestCharset,
                responseCharset);
    }

    public static String requestForm(String requestType, String url,
                                     Map<String, String> formDataMap,
                                     Map<String, String> headerMap, String requestCharset, String responseCharset) throws IOException {

        return request(requestType, DATA_TYPE_FORM, getClient(), url, null, formDataMap, headerMap, requestCharset,
                responseCharset);
    }

    public static String requestForm(String requestType, OkHttpClient client, String url,
                                     Map<String, String> formDataMap,
                                     Map<String, String> headerMap, String requestCharset, String responseCharset) throws IOException {

        return request(requestType, DATA_TYPE_FORM, client, url, null, formDataMap, headerMap, requestCharset,
                responseCharset);
    }

    public static String request(String requestType, String dataType, String url,
                                 String jsonData,
                                 Map<String, String> formDataMap,
                                 Map<String, String> headerMap,
                                 String requestCharset, String responseCharset) throws IOException {
        return request(requestType, dataType, getClient(), url, jsonData, formDataMap, headerMap, requestCharset, responseCharset);
    }

    /**
     * http请求
     *
     * @param requestType
     * @param dataType
     * @param client
     * @param url
     * @param jsonData
     * @param formDataMap
     * @param headerMap
     * @param requestCharset  请求的参数字符集
     * @param responseCharset 响应字符串字符集
     * @return
     * @throws IOException
     */
    public static String request(String requestType, String dataType, OkHttpClient client, String url,
                                 String jsonData,
                                 Map<String, String> formDataMap,
                                 Map<String, String> headerMap,
                                 String requestCharset, String responseCharset) throws IOException {
        // The Request is built before any network activity, so an invalid URL or charset fails
        // here with an exception before the call is made.
        return request(client, buildRequest(requestType, dataType, url, jsonData, formDataMap, headerMap, requestCharset),
                responseCharset);
    }

    /**
     * http请求
     *
     * @param map
     * @return
     * @throws IOException
     */
    public static String request(Map<String, Object> map) throws IOException {
        // Reads responseCharset and an optional client from the map; every other key is
        // interpreted by buildRequest(Map).
        String responseCharset = MapUtils.getString(map, "responseCharset");
        OkHttpClient client = (OkHttpClient)
                MapUtils.getObject(map, "client");
        return request(client, buildRequest(map), responseCharset);
    }

    /**
     * 获取默认的userAgent
     *
     * @return
     */
    public static String getDefaultUserAgent() {
        return DEFAULT_USER_AGENT;
    }
}
