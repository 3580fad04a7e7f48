/*
 * Declares the helper calls a template can make: string, regex and padding helpers; builders and
 * editors for lists, maps, sets and arrays; object comparisons and type tests; counting helpers
 * over int arrays; dates, JSON and script evaluation; jsoup HTML and XML parsing; and HTTP through
 * OkHttp. Parameters are mostly Object, raw List and raw Map, so loosely typed values pass without
 * casts. Many calls come as overload families: a full form plus shorter ones that drop a range,
 * prefix, padding or timeout. The VelocityEngine accessor pair shows that an implementation holds
 * an engine between calls.
 */
package cn.mimetia.echart.echart.utils;

import cn.mimetia.echart.api.aware.OpenCodesAware;
import cn.mimetia.echart.api.model.vo.LenReModel;
import cn.mimetia.echart.api.model.vo.NullValue;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.velocity.app.VelocityEngine;
import org.jsoup.nodes.Document;

/**
 * 模板工具,供模板使用
 */
public interface TmplToolAware {

    /**
     * Every member carries a redundant public modifier, because interface methods are implicitly
     * public and abstract; implementations must declare them public.
     */
    public String getNewLineChart();

    public String getCodeKey(Object code);

    public String replace(String str, Map<String, String> map);

    public String replaceAll(String str, String regex, String replacement);

    /**
     * The Object and String forms of lastStr are chosen at compile time by the argument's static
     * type, so a String-typed argument reaches the String form.
     */
    public String lastStr(Object str, int length);

    public String lastStr(Object str, int length, String padStr);

    public String lastStr(String str, int length);

    public String lastStr(String str, int length, String padStr);

    public VelocityEngine getVelocityEngine();

    public void setVelocityEngine(VelocityEngine velocityEngine);

    public String[] split(String str, String separator);

    /**
     * A Collection-typed argument binds to the Collection overload, the most specific one, rather
     * than the Iterable form.
     */
    public String join(Collection collection, String separator);

    public String join(Iterable<?> iterable, String separator);

    public String join(Iterator<?> iterator, String separator);

    public String join(Object[] array, String separator);

    /**
     * int[] needs its own overload because primitive arrays are not Object[] and cannot match the
     * array form above.
     */
    public String join(int[] array, String separator);

    public int[] splitToIntArray(String str);

    public int[] splitToIntArray(String str, String separator);

    public int toTailNum(int num);

    public int[] toTailNums(List<String> list);

    public int[] toTailNums(int[] arr);

    public int[] toUnique(int[] arr);

    public int[] toUniqueTailNums(List<String> list);

    public int[] toUniqueTailNums(int[] arr);

    public Map<String, Integer> toCodeQtyMap(int[] codes);

    public int getCodeQty(int code, Map<String, Integer> codeQtyMap);

    public int getCodeQty(String code, Map<String, Integer> codeQtyMap);

    public boolean matches(String pattern, CharSequence input);

    public String uuid();

    public List<Integer> createIntList(int min, int max);

    public int[] createIntArray(int min, int max);

    public List createList(int size);

    public List createList();

    public Map createMap();

    public Set createSet();

    /**
     * add is overloaded both as (List, Object) and as (int...), so the argument types decide which
     * family a call reaches.
     */
    public List add(List list, Object object);

    public List addBefore(List list, Object object);

    public List addAll(List list, Collection collection);

    public List addAllBefore(List list, Collection collection);

    public int[] toIntArray(List<String> list);

    public int[] toIntArray(String[] array);

    public void sort(int[] arr);

    public void reverse(int[] arr);

    public Object removeLast(List list);

    public int getCodeLen(Integer code);

    public boolean containsKey(Map map, Object key);

    public boolean containsValue(Map map, Object value);

    public boolean contains(Object container, Object value);

    public Map copyIfProps(Map dest, Map orig);

    public Map copyIfProps(Map dest, Collection<Map> list);

    public Map copyIfProps(Map dest, Map[] arr);

    public Map copyProps(Map dest, Map orig);

    public Map copyProps(Map dest, Collection<Map> list);

    public Map copyProps(Map dest, Map[] arr);

    public void removeProps(Map dest, Object... keys);

    public void removeProps(Map dest, Collection keys);

    public Map toMap(Iterable keys, Iterable values);

    /**
     * The comparison methods take Object operands, so boxed numbers, strings or other template
     * values can be passed without conversion.
     */
    public boolean greater(Object num, Object compare);

    public boolean greaterAndEq(Object num, Object compare);

    public boolean less(Object num, Object compare);

    public boolean lessAndEq(Object num, Object compare);

    public boolean isNumber(Object obj);

    public boolean isInt(Object obj);

    public boolean isBoolean(Object object);

    public boolean isString(Object obj);

    public boolean isList(Object object);

    public boolean isSequence(Object object);

    public boolean isMap(Object object);

    public NullValue getNull();

    public boolean isNull(Object obj);

    public Object[] createArray(int len);

    /**
     * This two-argument equals is an overload, not an override of Object.equals(Object), so it
     * does not affect how implementations behave in collections.
     */
    public boolean equals(Object obj1, Object obj2);

    public Object debugEq(Object num, Object expect, Object... msg);

    public Object debugEqAll(List compareGroupList, List expectList, Object... msgs);

    public Object debug(Object... msgs);

    public Map<String, Map<String, Object>> toCodeKeyMap(Object codes);

    public String formatDate(Date date, String pattern);

    public Date newDate();

    public long currentTimeMillis();

    public int compare(Object obj1, Object obj2);

    public boolean compareIf(Object obj1, Object obj2, int compareNum);

    public Object debugCompare(Object obj1, Object obj2, int compareNum, Object... msgs);

    public boolean and(boolean... options);

    public Object getLast(List list);

    public boolean isJsFunction(Object object);

    public boolean resourceExists(String resourceName);

    public String getCssClassName(String cssName, String prefix, String suffix);

    public String getCssClassName(Collection<String> cssNameList, String prefix, String suffix);

    public String getCssClassName(String[] cssNames, String prefix, String suffix);

    public int sum(int[] arr);

    public int sum(int[] arr, int start, int end);

    public int sum(List<String> list, int start, int end);

    /**
     * sub, min and max require a first int before the varargs, so a call with no arguments fails
     * to compile, while add(int...) accepts an empty call.
     */
    public int sub(int num, int... nums);

    public int add(int... nums);

    public int min(int num, int... nums);

    public int max(int num, int... nums);

    public int nextNum(int a);

    public int prevNum(int a);

    public int nextCount(Map countMap);

    public int nextCount();

    /**
     * isEmpty is overloaded for String, Collection, Map, int[] and Object[]. A bare null literal
     * matches several of these and is a compile-time ambiguity, so callers must pass a typed
     * reference.
     */
    public boolean isEmpty(String str);

    public boolean isBlank(String str);

    public String trim(String str);

    public String leftPad(Object ob, int length, String padChar);

    public int strToInt(String str);

    public Map fromJson(String json);

    public String toJson(Object object);

    /**
     * Both evalScript forms and all the parseXmlForMap forms declare throws Exception, forcing
     * Java callers to catch or rethrow Exception itself. The Map<String, Object>... form also
     * raises an unchecked generic-array warning at each call site.
     */
    public Object evalScript(String script, Collection<Map<String, Object>> params) throws Exception;

    public Object evalScript(String script, Map<String, Object>... params) throws Exception;

    public Object s(String clsName, String method, Object[] args) throws Exception;

    public Document parseHtml(String html);

    public Document parseHtmlBody(String html);

    /**
     * The parseXmlForMap overloads step down from prefix map, suffix map and an htmlEscapes flag
     * to the XML string alone.
     */
    public Map<String, String> parseXmlForMap(String xml, Map<String, String> prefixMap, Map<String, String> suffixMap, boolean htmlEscapes) throws Exception;

    public Map<String, String> parseXmlForMap(String xml, Map<String, String> prefixMap, Map<String, String> suffixMap) throws Exception;

    public Map<String, String> parseXmlForMap(String xml, boolean htmlEscapes) throws Exception;

    public Map<String, String> parseXmlForMap(String xml) throws Exception;

    public Map<String, String> parseVue(String str) throws Exception;

    public void writeStringToFile(String filePath, String content) throws IOException;

    /**
     * request returns a String and reports I/O failures as IOException; getOkHttpClient and the
     * builder factories further down expose the same OkHttp types for building requests by hand.
     */
    public String request(Map<String, Object> paramMap) throws IOException;

    public OkHttpClient getOkHttpClient();

    public String[] matcherGroup(String regex, CharSequence content);

    /**
     * flags is a boxed Integer, so null is an accepted argument; with only two arguments, matches
     * resolves to the (String, CharSequence) form instead.
     */
    public boolean matches(String regex, CharSequence content, Integer flags);

    public String[] matcherGroup(String regex, CharSequence content, Integer flags);

    public String right(String str, int len);

    public Object javaToJs(Object object);

    /**
     * A Map-typed argument statically selects the Map overload of javaToJs; other values,
     * including Maps held in Object-typed variables, go to the Object form.
     */
    public Object javaToJs(Map object);

    public int getToolVersion();

    /**
     * parsePatterns is varargs, so one or many patterns may be given; a failed parse is signalled
     * by ParseException.
     */
    public Date parseDate(String dateStr, String... parsePatterns) throws ParseException;

    public int parseInt(Object obj);

    public boolean isArray(Object obj);

    public String ohtml(String tag);

    public StringBuilder newStringBuilder();

    public StringBuilder newStringBuilder(CharSequence csq);

    public boolean isEmpty(Collection collection);

    public Document parseHtmlByUrl(String url) throws Exception;

    /**
     * The one-argument parseHtmlByUrl above takes no timeout, unlike this int timeout form.
     */
    public Document parseHtmlByUrl(String url, int timeout) throws Exception;

    /**
     * The qsQty, osQty, dsQty, xsQty and kd families each pair a whole-array form with a start/end
     * form over the same int[] indexNums; dsQty and xsQty also take a double median.
     */
    public int qsQty(int[] indexNums);

    public int qsQty(int[] indexNums, int start, int end);

    public int osQty(int[] indexNums);

    public int osQty(int[] indexNums, int start, int end);

    public int dsQty(int[] indexNums, double median);

    public int dsQty(int[] indexNums, double median, int start, int end);

    public int xsQty(int[] indexNums, double median);

    public int xsQty(int[] indexNums, double median, int start, int end);

    public int kd(int[] indexNums);

    public int kd(int[] indexNums, int start, int end);

    public LenReModel createLenReModel2(int maxPeriodCount, int startNum, List<Number> thresholds);

    /**
     * Calls made with Integer arguments bind to this varargs form, and a List<Number> goes to the
     * other one.
     */
    public LenReModel createLenReModel2(int maxPeriodCount, int startNum, Integer... thresholds);

    public LenReModel createLenReModel(int maxPeriodCount, int sumPeriodCount, int startNum, int start2, int len2);

    public int[] subArray(int[] arr, int start, int end);

    public String[] subArray(String[] arr, int start, int end);

    public String[] formatCodes(String[] codes, int width);

    public String[] formatCodesByMaxNum(String[] codes, int maxNum);

    public int[] getIntCodes(Map map, String key, List<String> codes);

    public boolean isHot(Map<String, Map<String, Object>> openResultMapData, Object code);

    public Object defVal(Object obj1, Object obj2);

    /**
     * These factories return OkHttp builders and bodies, so callers can assemble requests with
     * OkHttp types.
     */
    public FormBody.Builder newFormBodyBuilder(String charset);

    public Request.Builder newRequestBuilder();

    public RequestBody newRequestBody(String content, String contentType);

    public int indexOf(int[] arr, int value);

    public int[] intListToIntArray(List<Integer> intList);

    public boolean isEmpty(Map map);

    public boolean isEmpty(int[] arr);

    public boolean isEmpty(Object[] arr);

    /**
     * An int[] argument binds to size(int[]) at compile time, and any other value, including an
     * int[] held as Object, goes to size(Object).
     */
    public int size(Object obj);

    public int size(int[] arr);

    /**
     * isHot takes result data as a Map keyed by String, or an OpenCodesAware, which also has a
     * form limited by start and end.
     */
    public boolean isHot(OpenCodesAware openCodes, Object code);

    public boolean isHot(OpenCodesAware openCodes, Object code, int start, int end);

    /**
     * id comes in three forms, adding first a prefix and then a params Map.
     */
    public String id();

    public String id(String prefix);

    public String id(String prefix, Map params);

}
