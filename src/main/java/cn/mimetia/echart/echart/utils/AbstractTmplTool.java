/*
 * Supplies the helper methods that templates call through TmplToolAware. These cover type checks,
 * size-based comparisons, map merging, string and regex helpers, int-array arithmetic over index
 * ranges, Jsoup-based fragment parsing, and thin wrappers over OkHttpUtils and CommonUtils. The
 * only instance state is the VelocityEngine, which must be set before resourceExists can report
 * true. Per-render state lives in maps the caller supplies: counters sit under reserved keys in a
 * data map, and parsed open codes are cached as attributes on an OpenCodesAware so that repeated
 * isHot calls parse them only once. Many helpers build on each other, such as parseVue on
 * parseXmlForMap on replace.
 */
package cn.mimetia.echart.echart.utils;

import cn.mimetia.echart.api.aware.OpenCodesAware;
import cn.mimetia.echart.api.model.vo.LenReModel;
import cn.mimetia.echart.api.model.vo.NullValue;
import cn.mimetia.echart.utils.CommonUtils;
import cn.mimetia.echart.utils.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.velocity.app.VelocityEngine;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.mozilla.javascript.ScriptRuntime;

/**
 * TmplTool抽象
 */
public abstract class AbstractTmplTool implements TmplToolAware {

	/**
	 * 存入属性("CODE_KEY_MAP")
	 */
	private static final String ATTR_INIT_CODE_KEY = "CODE_KEY_MAP";

	/**
	 * Attribute key under which initPeriodCodeKeyList caches the ordered code list on an
	 * OpenCodesAware. It differs from CODE_KEY_MAP, so the map cache and the list cache never
	 * overwrite each other.
	 */
	private static final String ATTR_INIT_CODE_KEY_LIST = "CODE_KEY_LIST";
	
	/**
	 * 数据杂项(count)
	 */
	private static final String DATA_NAME_COUNT = "_COUNT";

	/**
	 * 数据杂项(id_count)
	 */
	private static final String DATA_NAME_ID_COUNT = "_ID_COUNT";
	
	/**
	 * Returned by the debug helpers, so that calling one inside a template renders nothing.
	 */
	public static final String EMPTY_STRING = "";

	/**
	 * Default timeout in milliseconds passed to Jsoup by the one-argument parseHtmlByUrl.
	 */
	private static final int LOAD_HTML_TIME_OUT = 10000;

	/**
	 * Key that parseVue post-processes; it matches the tag name that parseXmlForMap uses as a key
	 * when an element has no name attribute.
	 */
	private static final String VUE_TAG_NAME_SCRIPT = "script";

	public static final Integer[] EMPTY_INTEGER_OBJECT_ARRAY = new Integer[] {};

	public static final int[] EMPTY_INT_ARRAY = new int[] {};

	/**
	 * Requires at least one argument, since e[0] is read unconditionally. The print gives a fixed
	 * line where a breakpoint can be placed when a template passes TRUE.
	 */
	@Override
	public Object debug(Object... e) {
		// 模板断点设置
		if (Boolean.TRUE.equals(e[0])) {
			System.out.print(0);
		}
		return EMPTY_STRING;
	}

	/**
	 * ScriptRuntime.typeof returns the JavaScript typeof string for the value; any exception it
	 * raises is turned into false.
	 */
	@Override
	public boolean isJsFunction(Object fun) {
		try {
			return "function".equals(ScriptRuntime.typeof(fun));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isBoolean(Object obj) {
		return obj != null && obj instanceof Boolean;
	}

	/**
	 * Only instance state of the tool; it stays null until setVelocityEngine is called, and
	 * resourceExists checks for that.
	 */
	private VelocityEngine velocityEngine;

	@Override
	public VelocityEngine getVelocityEngine() {
		return velocityEngine;
	}

	@Override
	public void setVelocityEngine(VelocityEngine engine) {
		this.velocityEngine = engine;
	}

	/**
	 * True for any Iterable and for any array, primitive arrays included; maps and null give
	 * false.
	 */
	@Override
	public boolean isSequence(Object val) {
		if (val == null) {
			return false;
		}
		boolean isIterable = val instanceof Iterable;
		return isIterable || val.getClass().isArray() || isIterable;
	}

	/**
	 * Turns a value into an int measure so that mixed kinds can be compared. Numbers are truncated
	 * (3.9 gives 3), maps and collections give their size, and character sequences give their
	 * length. Anything else, including null, gives 0.
	 */
	private int getSizeIntVal(Object val1) {
		int val;
		if (val1 instanceof Object) {
			if (val1 instanceof Number) {
				val = ((Number) val1).intValue();
			} else if (val1 instanceof Map) {
				val = ((Map) val1).size();
			} else if (val1 instanceof Collection) {
				val = ((Collection) val1).size();
			} else if (val1 instanceof CharSequence) {
				val = ((CharSequence) val1).length();
			} else {
				val = 0;
			}
		} else {
			val = 0;
		}
		return val;
	}

	/**
	 * Both sides go through getSizeIntVal, so less("abc", 5) compares 3 < 5 and is true, while
	 * less(null, 0) compares 0 < 0 and is false. The other three comparisons below follow the same
	 * rule.
	 */
	@Override
	public boolean less(Object val1, Object val2) {
		int num1 = getSizeIntVal(val1);
		int num2 = getSizeIntVal(val2);
		return num1 < num2;
	}

	@Override
	public boolean lessAndEq(Object val1, Object val2) {
		int num1 = getSizeIntVal(val1);
		int num2 = getSizeIntVal(val2);
		return num1 <= num2;
	}

	@Override
	public boolean greater(Object val1, Object val2) {
		int num1 = getSizeIntVal(val1);
		int num2 = getSizeIntVal(val2);
		return num1 > num2;
	}

	@Override
	public boolean greaterAndEq(Object val1, Object val2) {
		int num1 = getSizeIntVal(val1);
		int num2 = getSizeIntVal(val2);
		return num1 >= num2;
	}

	/**
	 * An empty argument list yields true. The loop stops at the first false, but the template has
	 * already evaluated every argument.
	 */
	@Override
	public boolean and(boolean... vs) {
		for (boolean v : vs) {
			if (!v) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean containsKey(Map m, Object k) {
		return m.containsKey(k);
	}

	@Override
	public boolean containsValue(Map m, Object v) {
		return m.containsValue(v);
	}

	/**
	 * A null or empty props leaves data untouched; otherwise each prop is removed by key and
	 * missing keys are ignored.
	 */
	@Override
	public void removeProps(Map data, Collection props) {
		if (isEmpty(props)) {
			return;
		}
		for (Object prop : props) {
			data.remove(prop);
		}
	}

	@Override
	public void removeProps(Map data, Object... props) {
		if (isEmpty(props)) {
			return;
		}
		removeProps(data, Arrays.asList(props));
	}

	/**
	 * Sources are applied in order and only fill keys that are still absent or null, so the
	 * earliest source that supplies a key wins.
	 */
	@Override
	public Map copyIfProps(Map to, Collection<Map> froms) {
		if (isEmpty(froms)) {
			return to;
		}
		for (Map from : froms) {
			copyIfProps(to, from);
		}
		return to;
	}

	/**
	 * Later sources overwrite earlier ones because each one goes through putAll. With to={a:1} and
	 * froms=[{a:2},{a:3}], the result has a=3.
	 */
	@Override
	public Map copyProps(Map to, Map[] froms) {
		if (isEmpty(froms)) {
			return to;
		}
		return copyProps(to, Arrays.asList(froms));
	}

	@Override
	public Map copyProps(Map to, Collection<Map> froms) {
		if (isEmpty(froms)) {
			return to;
		}
		for (Map from : froms) {
			copyProps(to, from);
		}
		return to;
	}

	/**
	 * A null source leaves to unchanged; to itself must not be null.
	 */
	@Override
	public Map copyProps(Map to, Map from) {
		if (from != null) {
			to.putAll(from);
		}
		return to;
	}

	/**
	 * froms must be non-null because it is handed straight to Arrays.asList; an empty array falls
	 * through to the collection overload's empty check.
	 */
	@Override
	public Map copyIfProps(Map to, Map[] froms) {
		return copyIfProps(to, Arrays.asList(froms));
	}

	/**
	 * Fills a key only when to lacks it or holds null or NullValue for it. With to={a:null,b:1}
	 * and from={a:2,b:3,c:4}, the result is {a:2,b:1,c:4}. A null value in from is still copied
	 * into an absent key.
	 */
	@Override
	public Map copyIfProps(Map to, Map from) {
		if (!isNull(from)) {
			Set<Entry> entrySet = from.entrySet();
			for (Entry entry : entrySet) {
				Object key = entry.getKey();
				if (!to.containsKey(key)) {
					to.put(key, entry.getValue());
				} else if (isNull(to.get(key))) {
					to.put(key, entry.getValue());
				}
			}
		}
		return to;
	}

	@Override
	public OkHttpClient getOkHttpClient() {
		return OkHttpUtils.getClient();
	}

	/**
	 * A null or empty charset uses OkHttp's default encoding; otherwise Charset.forName throws for
	 * unknown charset names.
	 */
	@Override
	public FormBody.Builder newFormBodyBuilder(String charset) {
		return StringUtils.isEmpty(charset) ? new FormBody.Builder()
				: new FormBody.Builder(Charset.forName(charset));
	}

	@Override
	public StringBuilder newStringBuilder() {
		return new StringBuilder();
	}

	@Override
	public StringBuilder newStringBuilder(CharSequence str) {
		return new StringBuilder(str);
	}

	/**
	 * Normalizes a code into a lookup key. Numbers are truncated to int and strings are trimmed,
	 * then leading zeros are stripped while the lookahead keeps the last character. Examples: "07"
	 * gives "7", "000" gives "0", 7.0 gives "7", " 010 " gives "10". code must not be null.
	 */
	@Override
	public String getCodeKey(Object code) {
		Object value;
		if (code instanceof Number) {
			value = ((Number) code).intValue();
		} else {
			value = code;
		}
		String str = value.toString().trim();
		if (!"0".equals(str)) {
			str = str.replaceAll("^0+(?=.)", "");
		}
		return str;
	}

	/**
	 * MediaType.get throws IllegalArgumentException for a malformed media type string.
	 */
	@Override
	public RequestBody newRequestBody(String json, String mediaType) {
		return RequestBody.create(MediaType.get(mediaType), json);
	}

	@Override
	public Request.Builder newRequestBuilder() {
		return new Request.Builder();
	}

	@Override
	public String request(Map<String, Object> options) throws IOException {
		return OkHttpUtils.request(options);
	}

	@Override
	public String trim(String str) {
		return StringUtils.trim(str);
	}

	@Override
	public boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	@Override
	public boolean isNumber(Object val) {
		return val != null && val instanceof Number;
	}

	@Override
	public NullValue getNull() {
		return NullValue.getInstance();
	}

	/**
	 * Only a boxed Integer qualifies, so a Long 5 gives false here while isNumber gives true.
	 */
	@Override
	public boolean isInt(Object val) {
		return val != null && val instanceof Integer;
	}

	@Override
	public boolean isArray(Object val) {
		return val != null && val.getClass().isArray();
	}

	/**
	 * Treats the NullValue singleton from getNull like Java null. isEmpty, copyIfProps, defVal and
	 * the isHot checks depend on this, so templates can pass an explicit null marker.
	 */
	@Override
	public boolean isNull(Object obj) {
		return obj == null || obj instanceof NullValue;
	}

	@Override
	public boolean isList(Object list) {
		return list != null && list instanceof List;
	}

	@Override
	public boolean isMap(Object mapObj) {
		return mapObj != null && mapObj instanceof Map;
	}

	/**
	 * Exact class check, so other CharSequence types such as StringBuilder give false.
	 */
	@Override
	public boolean isString(Object obj) {
		return obj != null && String.class.equals(obj.getClass());
	}

	/**
	 * Keeps the last len characters and returns shorter strings whole: ("12345", 2) gives "45".
	 * len must not be negative.
	 */
	@Override
	public String lastStr(String str, int len) {
		return len < str.length() ? str.substring(str.length() - len) : str;
	}

	/**
	 * Truncates first and then pads on the left, so the result has exactly len characters: ("7",
	 * 2, "0") gives "07" and ("123", 2, "0") gives "23".
	 */
	@Override
	public String lastStr(String str, int len, String padStr) {
		return StringUtils.leftPad(lastStr(str, len), len, padStr);
	}

	@Override
	public String lastStr(Object val, int len) {
		String str = val.toString();
		return lastStr(str, len);
	}

	@Override
	public String lastStr(Object val, int len, String padStr) {
		String str = val.toString();
		return lastStr(str, len, padStr);
	}

	/**
	 * Null or "" gives 0; any other non-numeric text, including whitespace, makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	@Override
	public int strToInt(String str) {
		return StringUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
	}

	@Override
	public Document parseHtmlByUrl(String url) throws Exception {
		return Jsoup.parse(new URL(url), LOAD_HTML_TIME_OUT);
	}

	@Override
	public Document parseHtmlByUrl(String url, int timeout) throws Exception {
		return Jsoup.parse(new URL(url), timeout);
	}

	/**
	 * Replacements are literal, not regex, and run in the map's entry order. Each one sees the
	 * output of the previous one, so with overlapping keys the result depends on that order.
	 */
	@Override
	public String replace(String str, Map<String, String> prefixMap) {
		if (!isEmpty(prefixMap)) {
			// 按映射表依次替换
			for (Entry<String, String> e : prefixMap.entrySet()) {
				str = str.replace(e.getKey(), e.getValue());
			}
		}
		return str;
	}

	/**
	 * This overload turns HTML unescaping on, while the overload that takes replacement maps turns
	 * it off.
	 */
	@Override
	public Map<String, String> parseXmlForMap(String content) throws Exception {
		return parseXmlForMap(content, null, null, true);
	}

	@Override
	public Map<String, String> parseXmlForMap(String content, Map<String, String> prefixMap,
			Map<String, String> suffixMap) throws Exception {
		return parseXmlForMap(content, prefixMap, suffixMap, false);
	}

	@Override
	public Map<String, String> parseXmlForMap(String content, boolean htmlEscapes) throws Exception {
		return parseXmlForMap(content, null, null, htmlEscapes);
	}

	/**
	 * @param content     待解析的内容
	 * @param prefixMap   解析前对内容的替换映射表
	 * @param suffixMap   解析后对各值的替换映射表(在特殊字符还原之前)
	 * @param htmlEscapes 是否还原值中的html转义字符
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map<String, String> parseXmlForMap(String content, Map<String, String> prefixMap,
			Map<String, String> suffixMap, boolean htmlEscapes) throws Exception {
		// 替换prefix
		content = replace(content, prefixMap);
		// id uuid
		String id = uuid();
		// 包裹一层带id的根节点
		content = String.format("<p-x-m id='%s'>%s</p-x-m>", id, content);

		// Keys are the name attribute or the tag name; a later sibling with the same key
		// overwrites an earlier entry.
		Map<String, String> map = new HashMap<>();

		// The wrapper carries a fresh uuid as its id, so getElementById finds exactly that wrapper
		// and only its direct children become entries. Deeper markup stays inside each child's
		// html(). Example: "<a>1</a><c name='x' value='2'></c>" gives {a=1, x=2}.
		Document doc = Jsoup.parseBodyFragment(content);
		Element e = doc.getElementById(id);
		Elements es = e.children();
		for (Element element : es) {
			// 名称：name属性或标签名
			String name = element.attr("name");
			if (StringUtils.isEmpty(name)) {
				name = element.tagName();
			}
			// A non-empty value attribute takes precedence over the inner HTML. html() returns
			// serialized markup, so entities stay escaped until the optional unescape step.
			String val = element.attr("value");
			if (StringUtils.isEmpty(val)) {
				val = element.html();
			}
			// 内容不能为空
			if (!StringUtils.isBlank(val)) {
				// 替换suffix
				val = replace(val, suffixMap);
				// suffixMap replacements run before unescaping, so their keys must match the
				// escaped text. Values that were blank before any replacement never reach this
				// point, so they produce no entry.
				if (htmlEscapes) {
					// 特殊字符
					val = val.replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&").replace("&gt;", ">")
							.replace("&lt;", "<");
				}
				// Trimming happens last, after the replacements and unescaping that could
				// introduce edge whitespace.
				val = val.trim();
				map.put(name, val);
			}
		}
		return map;
	}

	@Override
	public Document parseHtmlBody(String content) {
		return Jsoup.parseBodyFragment(content);
	}
	
	@Override
	public Document parseHtml(String content) {
		return Jsoup.parse(content);
	}

	@Override
	public LenReModel createLenReModel(int maxPeriodCount, int sumPeriodCount, int startNum, int unpredictableDataLen,
			int prevUnpredictableDataLen) {
		return new LenReModel(maxPeriodCount, startNum, sumPeriodCount);
	}

	@Override
	public LenReModel createLenReModel2(int maxPeriodCount, int startNum, Integer... thresholds) {
		return new LenReModel(maxPeriodCount, startNum, thresholds);
	}

	@Override
	public LenReModel createLenReModel2(int maxPeriodCount, int startNum, List<Number> thresholds) {
		return new LenReModel(maxPeriodCount, startNum, thresholds);
	}

	/**
	 * Counts how often each code occurs, keyed by its decimal string: [3,3,5] gives {"3":2,
	 * "5":1}.
	 */
	@Override
	public Map<String, Integer> toCodeQtyMap(int[] codes) {
		Map<String, Integer> map = new HashMap<>();
		String key;
		Integer qty;
		for (int a : codes) {
			// key
			key = String.valueOf(a);
			qty = map.get(key);
			map.put(key, qty == null ? 1 : qty + 1);
		}
		return map;
	}

	@Override
	public int getCodeQty(int code, Map<String, Integer> map) {
		// Missing codes count as 0.
		Integer val = map.get(String.valueOf(code));
		return val == null ? 0 : val;
	}

	/**
	 * 获取key的数量
	 * 
	 * @param code
	 * @param map
	 * @return
	 */
	@Override
	public int getCodeQty(String code, Map<String, Integer> map) {
		// Parsing first makes "03" look up key "3"; non-numeric text throws NumberFormatException.
		return getCodeQty(Integer.parseInt(code), map);
	}

	/**
	 * 获取唯一尾数
	 * 
	 * @param codes
	 * @return
	 */
	@Override
	public int[] toUniqueTailNums(List<String> codes) {
		// Takes the last digit of each code and drops repeats, keeping first-seen order:
		// ["12","22","05"] gives [2,5].
		return toUnique(toTailNums(codes));
	}

	@Override
	public int[] toTailNums(List<String> codes) {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < codes.size(); i++) {
			// Each code must end in a digit, because its last character is parsed with
			// Integer.valueOf.
			list.add(Integer.valueOf(right(codes.get(i), 1)));
		}
		return intListToIntArray(list);
	}

	@Override
	public int toTailNum(int code) {
		// Uses the last character of the decimal text, so 123 gives 3 and -45 gives 5.
		return Integer.parseInt(right(String.valueOf(code), 1));
	}

	@Override
	public int[] toTailNums(int[] codes) {
		List<Integer> list = new ArrayList<>();
		for (int a : codes) {
			list.add(Integer.valueOf(right(Integer.valueOf(a).toString(), 1)));
		}
		return intListToIntArray(list);
	}

	@Override
	public int[] toUniqueTailNums(int[] codes) {
		return toUnique(toTailNums(codes));
	}

	@Override
	public boolean isEmpty(String str) {
		return isNull(str) || str.length() == 0;
	}

	@Override
	public boolean isEmpty(Map map) {
		return isNull(map) || map.isEmpty();
	}

	@Override
	public boolean isEmpty(Collection collection) {
		return isNull(collection) || collection.isEmpty();
	}

	@Override
	public boolean isEmpty(Object[] array) {
		return isNull(array) || array.length == 0;
	}

	@Override
	public boolean isEmpty(int[] array) {
		return isNull(array) || array.length == 0;
	}

	/**
	 * 将script、link、style标签转义
	 * 
	 * @param content
	 * @return
	 */
	@Override
	public String ohtml(String content) {
		// Only the angle brackets of opening or closing script, link and style tags are replaced,
		// and their attributes are kept: "<script src='a'>" becomes "&lt;script src='a'&gt;".
		// Other markup passes through unchanged.
		if (isEmpty(content)) {
			return content;
		}
		// script
		content = content.replaceAll("<(/?\\s*script\\s*[^>]*)>", "&lt;$1&gt;");
		// link
		content = content.replaceAll("<(/?\\s*link\\s*[^>]*/?\\s*)>", "&lt;$1&gt;");
		// style
		content = content.replaceAll("<(/?\\s*style\\s*[^>]*)>", "&lt;$1&gt;");
		return content;
	}

	@Override
	public Map toMap(Iterable keys, Iterable values) {
		List keyList = new ArrayList();
		List valueList = new ArrayList();
		for (Object key : keys) {
			keyList.add(key);
		}
		for (Object val : values) {
			valueList.add(val);
		}
		Map map = new HashMap();
		// Pairs keys and values by position. Extra values are ignored, while fewer values than
		// keys makes get throw IndexOutOfBoundsException. For a duplicate key the last pair wins.
		// Example: keys [a,b] with values [1,2,3] gives {a=1, b=2}.
		for (int a = 0; a < keyList.size(); a++) {
			map.put(keyList.get(a), valueList.get(a));
		}
		return map;
	}

	/**
	 * 格式化codes输出
	 * 
	 * @param codes  codes
	 * @param length code长度
	 * @return
	 */
	@Override
	public String[] formatCodes(String[] codes, int length) {
		// Overwrites the given array in place and returns it: ["7","12"] at length 2 gives
		// ["07","12"]. Codes already at least length long are left as they are.
		for (int i = 0; i < codes.length; i++) {
			codes[i] = leftPad(codes[i], length, "0");
		}
		return codes;
	}

	/**
	 * Null gives null and a negative len gives "". Otherwise the last len characters are returned,
	 * or the whole string if it is shorter.
	 */
	@Override
	public String right(String str, int len) {
		if (str == null) {
			return null;
		}
		if (len < 0) {
			return EMPTY_STRING;
		}
		if (str.length() <= len) {
			return str;
		}
		return str.substring(str.length() - len);
	}

	@Override
	public int[] toIntArray(List<String> list) {
		int[] arr = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = Integer.valueOf(list.get(i));
		}
		return arr;
	}

	/**
	 * end is exclusive and both bounds are clamped to the array. A start past end yields the
	 * shared empty array. Example: ([5,6,7,8], 1, 3) gives [6,7], and (arr, -2, 99) copies the
	 * whole array.
	 */
	@Override
	public int[] subArray(int[] array, int start, int end) {
		if (array == null) {
			return null;
		} else {
			if (start < 0) {
				start = 0;
			}

			if (end > array.length) {
				end = array.length;
			}

			int len = end - start;
			if (len <= 0) {
				return EMPTY_INT_ARRAY;
			} else {
				int[] arr = new int[len];
				System.arraycopy(array, start, arr, 0, len);
				return arr;
			}
		}
	}

	@Override
	public String[] subArray(String[] arr, int start, int end) {
		// Unlike the int[] overload, end is inclusive here and nothing is clamped: (arr, 1, 2)
		// copies arr[1] and arr[2]. end = start - 1 gives an empty array.
		String[] result = new String[end - start + 1];
		for (int i = 0, j = start; j <= end; i++, j++) {
			result[i] = arr[j];
		}
		return result;
	}

	@Override
	public int[] toIntArray(String[] strs) {
		int[] arr = new int[strs.length];
		for (int i = 0; i < strs.length; i++) {
			arr[i] = Integer.parseInt(strs[i]);
		}
		return arr;
	}

	/**
	 * 跨度(最大值与最小值之差)
	 * 
	 * @param codes
	 * @return
	 */
	@Override
	public int kd(int[] codes) {
		// Tracks min and max in a single pass: [3,9,1] gives 8 and a single element gives 0. The
		// array must not be empty, since codes[0] is read first.
		int max = codes[0], min = max;
		int code;
		for (int i = 1; i < codes.length; i++) {
			code = codes[i];
			min = Math.min(min, code);
			max = Math.max(max, code);
		}
		return max - min;
	}

	@Override
	public int min(int val1, int... vals) {
		// val1 seeds the running minimum, so a call with no further values returns val1; max below
		// works the same way.
		for (int val : vals) {
			val1 = Math.min(val1, val);
		}
		return val1;
	}

	@Override
	public int max(int val1, int... vals) {
		for (int val : vals) {
			val1 = Math.max(val1, val);
		}
		return val1;
	}

	@Override
	public boolean contains(Object container, Object value) {
		// Collections use their own contains. Other iterables are scanned with element.equals. A
		// String is read as a list literal such as "[1, 12]", where value must sit between a
		// bracket or comma on each side: 12 matches there but 2 does not. value is inserted into
		// the regex unescaped. Any other container gives false.
		if (container instanceof Collection) {
			return ((Collection) container).contains(value);
		} else if (container instanceof Iterable) {
			for (Object val : (Iterable) container) {
				if (val.equals(value)) {
					return true;
				}
			}
		} else if (container instanceof String) {
			String str = (String) container;
			String reg = "[\\[,]\\s*" + value + "\\s*[,\\]]";
			return str.matches(".*" + reg + ".*");
		}
		return false;
	}

	@Override
	public int sub(int val1, int... vals) {
		for (int val : vals) {
			// Subtracts in argument order, so sub(10, 3, 2) is 5. add with no arguments is 0, and
			// all of these int sums wrap on overflow.
			val1 -= val;
		}
		return val1;
	}

	@Override
	public int add(int... vals) {
		int val1 = 0;
		for (int val : vals) {
			val1 += val;
		}
		return val1;
	}

	@Override
	public int sum(int[] codes) {
		int sum = 0;
		for (int a : codes) {
			sum += a;
		}
		return sum;
	}

	@Override
	public Date parseDate(String dateStr, String... parsePatterns) throws ParseException {
		// Patterns are tried in the given order and the first that parses wins; ParseException is
		// thrown when none fits.
		return DateUtils.parseDate(dateStr, parsePatterns);
	}

	@Override
	public String formatDate(Date date, String pattern) {
		return DateFormatUtils.format(date, pattern);
	}

	@Override
	public int sum(List<String> codes, int start, int end) {
		int sum = 0;
		// end is inclusive and every element in the range must parse as an int.
		for (int i = start; i <= end; i++) {
			sum += Integer.parseInt(codes.get(i));
		}
		return sum;
	}

	@Override
	public String leftPad(Object obj, int len, String str) {
		return StringUtils.leftPad(obj.toString(), len, str);
	}

	@Override
	public Map createMap() {
		return new HashMap();
	}

	/**
	 * 调用指定类的静态方法
	 * 
	 * @param clsName 类名
	 * @param method  方法名
	 * @param args    参数
	 * @return
	 * @throws Exception
	 */
	@Override
	public Object s(String clsName, String method, Object[] args) throws Exception {
		// clsName must be fully qualified. The exact-match lookup needs each argument's runtime
		// class to equal the declared parameter type, so it is looked up with no widening.
		return MethodUtils.invokeExactStaticMethod(Class.forName(clsName), method, args);
	}

	@Override
	public String join(Object[] array, String separator) {
		return StringUtils.join(array, separator);
	}

	@Override
	public String join(Collection collection, String separator) {
		return StringUtils.join(collection, separator);
	}

	@Override
	public String join(Iterator<?> iterator, String separator) {
		return StringUtils.join(iterator, separator);
	}

	@Override
	public String join(int[] array, String separator) {
		// The int array is boxed first because StringUtils.join works on objects: [1,2] with ","
		// gives "1,2".
		return StringUtils.join(ArrayUtils.toObject(array), separator);
	}

	@Override
	public String join(Iterable<?> iterable, String separator) {
		return StringUtils.join(iterable, separator);
	}

	@Override
	public Set createSet() {
		return new HashSet();
	}

	@Override
	public List createList() {
		return new ArrayList();
	}

	@Override
	public List createList(int num) {
		return new ArrayList(num);
	}

	@Override
	public boolean resourceExists(String templatePath) {
		VelocityEngine engine = getVelocityEngine();
		// Gives false until setVelocityEngine has supplied an engine.
		return engine != null && engine.resourceExists(templatePath);
	}

	@Override
	public int[] createIntArray(int a, int b) {
		// 包含首尾，所以+1
		int[] arr = new int[b - a + 1];
		// Fills from a to b inclusive: (3,5) gives [3,4,5]. b = a - 1 gives an empty array.
		// createIntList below returns an empty list whenever b < a.
		for (int i = 0, j = a; j <= b; i++, j++) {
			arr[i] = j;
		}
		return arr;
	}

	@Override
	public List<Integer> createIntList(int a, int b) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = a; i <= b; i++) {
			list.add(i);
		}
		return list;
	}

	@Override
	public Map<String, String> parseVue(String vueContent) throws Exception {
		// Top-level blocks such as template, script and style become map entries keyed by tag
		// name, with unescaping on.
		Map<String, String> map = parseXmlForMap(vueContent);
		if (map.containsKey(VUE_TAG_NAME_SCRIPT)) {
			// A leading "export default" is stripped, so "export default { data(){} }" leaves the
			// bare object "{ data(){} }". The entry is written back even when empty.
			String script = map.get(VUE_TAG_NAME_SCRIPT);
			if (!StringUtils.isEmpty(script)) {
				// es6
				script = script.replaceAll("^\\s*export\\s*default\\s*", "");
			}
			map.put(VUE_TAG_NAME_SCRIPT, script);
		}
		return map;
	}

	@Override
	public boolean matches(String reg, CharSequence content) {
		// The whole content must match, unlike matcherGroup, which searches with find.
		return Pattern.matches(reg, content);
	}

	@Override
	public boolean matches(String reg, CharSequence content, Integer flags) {
		// flags is a bitmask of Pattern constants such as Pattern.CASE_INSENSITIVE; null compiles
		// with no flags.
		Pattern pattern = flags == null ? Pattern.compile(reg) : Pattern.compile(reg, flags);
		Matcher matcher = pattern.matcher(content);
		return matcher.matches();
	}

	@Override
	public String[] matcherGroup(String reg, CharSequence content) {
		return matcherGroup(reg, content, null);
	}

	@Override
	public String replaceAll(String str, String regex, String replacement) {
		// regex and replacement follow String.replaceAll, so $1 in the replacement refers to a
		// captured group.
		return str.toString().replaceAll(regex, replacement);
	}

	@Override
	public String getCssClassName(String css, String prefix, String suffix) {
		if (isEmpty(css)) {
			return EMPTY_STRING;
		}
		if (prefix == null) {
			prefix = "";
		}
		if (suffix == null) {
			suffix = "";
		}
		// Each whitespace-separated class gets the prefix and suffix: ("a  b", "x-", "-y") gives
		// "x-a-y x-b-y". A null prefix or suffix counts as "".
		css = prefix + css.trim().replaceAll("\\s+", suffix + " " + prefix) + suffix;
		return css;
	}

	@Override
	public String getCssClassName(String[] csses, String prefix, String suffix) {
		if (isEmpty(csses)) {
			return EMPTY_STRING;
		}
		// Entries are rewritten in the caller's array. Null or empty entries become "" and are
		// still joined with spaces.
		for (int i = 0; i < csses.length; i++) {
			csses[i] = getCssClassName(csses[i], prefix, suffix);
		}
		return StringUtils.join(csses, " ");
	}

	@Override
	public String getCssClassName(Collection<String> csses, String prefix, String suffix) {
		if (isEmpty(csses)) {
			return EMPTY_STRING;
		}
		// The collection is copied to an array first, so the caller's collection is left
		// unchanged.
		return getCssClassName(csses.toArray(ArrayUtils.EMPTY_STRING_ARRAY), prefix, suffix);
	}

	@Override
	public String[] matcherGroup(String reg, CharSequence content, Integer flags) {
		Pattern pattern = flags == null ? Pattern.compile(reg) : Pattern.compile(reg, flags);
		Matcher matcher = pattern.matcher(content);
		// Only the first match counts. Capture groups 1..n are returned without group 0, and a
		// group that did not participate gives null. Example: ("(\\d+)-(\\d+)", "a 3-45") gives
		// ["3","45"]. No match, or a pattern with no groups, gives an empty array.
		if (matcher.find()) {
			int groupCount = matcher.groupCount();
			String[] strs = new String[groupCount];
			for (int i = 0; i < groupCount; i++) {
				strs[i] = matcher.group(i + 1);
			}
			return strs;
		}
		return ArrayUtils.EMPTY_STRING_ARRAY;
	}

	@Override
	public int[] intListToIntArray(List<Integer> list) {
		int size = list.size();
		int[] arr = new int[size];
		for (int i = 0; i < size; i++) {
			// Elements are unboxed, so the list must not contain null.
			arr[i] = list.get(i);
		}
		return arr;
	}

	@Override
	public int[] splitToIntArray(String str) {
		// Splits on runs of non-digits: "1, 2;3" gives [1,2,3]. Minus signs are lost. A leading
		// separator produces an empty first token that Integer.parseInt rejects, while split drops
		// trailing separators.
		return splitToIntArray(str, "[^\\d]+");
	}

	@Override
	public int[] splitToIntArray(String str, String reg) {
		String[] strs = str.split(reg);
		int len = strs.length;
		int[] nums = new int[len];
		for (int i = 0; i < len; i++) {
			nums[i] = Integer.parseInt(strs[i]);
		}
		return nums;
	}

	@Override
	public void sort(int[] arr) {
		Arrays.sort(arr);
	}

	@Override
	public void reverse(int[] arr) {
		if (arr == null) {
			return;
		}
		int len = arr.length - 1;
		// Swaps the two ends pairwise toward the middle in place; the middle element of an
		// odd-length array stays where it is.
		for (int i = len, j = 0; i > j; i--, j++) {
			int temp = arr[i];
			arr[i] = arr[j];
			arr[j] = temp;
		}
	}

	@Override
	public int[] toUnique(int[] codes) {
		List<Integer> list = new ArrayList<>();
		for (int a : codes) {
			// Keeps first-occurrence order: [3,1,3,2] gives [3,1,2].
			if (!list.contains(a)) {
				list.add(a);
			}
		}
		return intListToIntArray(list);
	}

	@Override
	public int indexOf(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (value == array[i]) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCodeLen(Integer maxNum) {
		// Number of decimal digits in maxNum, so 33 gives 2 and formatCodesByMaxNum pads "5" to
		// "05".
		return maxNum.toString().length();
	}

	@Override
	public String[] formatCodesByMaxNum(String[] codes, int maxNum) {
		return formatCodes(codes, getCodeLen(maxNum));
	}

	@Override
	public String[] split(String str, String reg) {
		return str.split(reg);
	}

	@Override
	public int kd(int[] array, int start, int end) {
		// The range is half-open, because it goes through the int[] subArray: kd([1,5,9], 0, 2)
		// looks at 1 and 5 and gives 4. An empty range makes kd throw. sum below uses the same
		// half-open range.
		return kd(subArray(array, start, end));
	}

	@Override
	public int sum(int[] array, int start, int end) {
		return sum(subArray(array, start, end));
	}

	@Override
	public int osQty(int[] array) {
		// Passes the last index because the ranged counters below treat e as inclusive.
		return osQty(array, 0, array.length - 1);
	}

	@Override
	public int qsQty(int[] array) {
		return qsQty(array, 0, array.length - 1);
	}

	@Override
	public int dsQty(int[] array, double median) {
		return dsQty(array, median, 0, array.length - 1);
	}

	@Override
	public int xsQty(int[] array, double median) {
		return xsQty(array, median, 0, array.length - 1);
	}

	@Override
	public int osQty(int[] array, int s, int e) {
		int qty = 0;
		// Counts even values in s..e inclusive; -4 counts as even because -4 % 2 is 0.
		for (int i = s; i <= e; i++) {
			if (array[i] % 2 == 0) {
				qty++;
			}
		}
		return qty;
	}

	@Override
	public int qsQty(int[] array, int s, int e) {
		int qty = 0;
		for (int i = s; i <= e; i++) {
			// The != 0 test also counts negative odd values, whose remainder is -1.
			if (array[i] % 2 != 0) {
				qty++;
			}
		}
		return qty;
	}

	@Override
	public int dsQty(int[] array, double median, int s, int e) {
		int qty = 0;
		for (int i = s; i <= e; i++) {
			// Strictly greater than median. A value equal to the median is counted by neither this
			// method nor xsQty: [1,5,9] with median 5 gives 1 here and 1 in xsQty.
			if (array[i] > median) {
				qty++;
			}
		}
		return qty;
	}

	@Override
	public int xsQty(int[] array, double median, int s, int e) {
		int qty = 0;
		for (int i = s; i <= e; i++) {
			if (array[i] < median) {
				qty++;
			}
		}
		return qty;
	}

	@Override
	public int size(int[] arr) {
		return arr != null ? arr.length : 0;
	}

	@Override
	public int size(Object obj) {
		if (obj == null) {
			return 0;
		}
		int len;
		Class<?> cls = obj.getClass();
		// Arrays are read through an Object[] cast, so this overload expects arrays of references;
		// int[] has its own overload above. Unlike getSizeIntVal, a Number measures 0 here.
		if (cls.isArray()) {
			len = ((Object[]) obj).length;
		} else if (obj instanceof Collection) {
			len = ((Collection) obj).size();
		} else if (obj instanceof Map) {
			len = ((Map) obj).size();
		} else if (obj instanceof CharSequence) {
			len = ((CharSequence) obj).length();
		} else {
			len = 0;
		}
		return len;
	}

	@Override
	public int[] getIntCodes(Map dataMap, String dataKey, List<String> allNums) {
		// Caches the parsed ints per dataKey in a nested map under "period:" + dataKey. After the
		// first call, allNums is ignored and the same array instance is returned to every caller.
		String key = "period:" + dataKey;
		Map periodMap;
		if (dataMap.containsKey(key)) {
			periodMap = (Map) dataMap.get(key);
		} else {
			periodMap = new HashMap();
			dataMap.put(key, periodMap);
		}
		int[] nums = (int[]) periodMap.get("intCodes");
		if (nums == null) {
			nums = toIntArray(allNums);
			periodMap.put("intCodes", nums);
		}
		return nums;
	}

	@Override
	public String toJson(Object obj) {
		return CommonUtils.toJson(obj);
	}

	@Override
	public Map fromJson(String str) {
		return CommonUtils.fromJson(str);
	}

	@Override
	public Object[] createArray(int len) {
		return new Object[len];
	}

	@Override
	public String uuid() {
		return CommonUtils.uuid();
	}

	@Override
	public String id() {
		return CommonUtils.id();
	}

	@Override
	public String id(String prefix) {
		return CommonUtils.id(prefix);
	}

	/**
	 * Delegates to a counter in CommonUtils, which is not tied to any data map, unlike the Map
	 * overload below.
	 */
	@Override
	public int nextCount() {
		return CommonUtils.nextCount();
	}

	@Override
	public String id(String prefix, Map dataMp) {
		// 初始化_ID_COUNT为1
		int n = 1;
		if (dataMp.containsKey(DATA_NAME_ID_COUNT)) {
			int n1 = (int) dataMp.get(DATA_NAME_ID_COUNT);
			n += n1;
		}
		dataMp.put(DATA_NAME_ID_COUNT, n);
		return prefix + n;
	}

	@Override
	public int nextCount(Map dataMp) {
		// 初始化count为1
		int n = 1;
		if (dataMp.containsKey(DATA_NAME_COUNT)) {
			int n1 = (int) dataMp.get(DATA_NAME_COUNT);
			n += n1;
		}
		dataMp.put(DATA_NAME_COUNT, n);
		return n;
	}

	@Override
	public Object defVal(Object val1, Object defVal) {
		// NullValue also selects the default.
		return isNull(val1) ? defVal : val1;
	}

	@Override
	public List addBefore(List list, Object object) {
		// The list must be modifiable; each of these list helpers returns the same list so
		// template calls can be chained.
		list.add(0, object);
		return list;
	}

	@Override
	public List add(List list, Object object) {
		list.add(object);
		return list;
	}

	@Override
	public List addAll(List list, Collection collection) {
		list.addAll(collection);
		return list;
	}

	@Override
	public List addAllBefore(List list, Collection collection) {
		list.addAll(0, collection);
		return list;
	}

	@Override
	public Object javaToJs(Map map) {
		return CommonUtils.javaToJs(map);
	}

	@Override
	public Object javaToJs(Object obj) {
		return CommonUtils.javaToJs(obj);
	}

	@Override
	public Object evalScript(String script, Collection<Map<String, Object>> beans) throws Exception {
		return CommonUtils.evalScript(script, beans);
	}

	@Override
	public Object debugCompare(Object val1, Object val2, int op, Object... e) {
		// op is -1, 0 or 1, as returned by compare; the print gives a breakpoint line and the
		// empty return renders nothing.
		if (compareIf(val1, val2, op)) {
			System.out.print(1);
		}
		return EMPTY_STRING;
	}

	@Override
	public int compare(Object val1, Object val2) {
		int num1 = getSizeIntVal(val1);
		int num2 = getSizeIntVal(val2);
		// Compares the getSizeIntVal measures, so compare("ab", 3) is -1.
		return num1 < num2 ? -1 : num1 == num2 ? 0 : 1;
	}

	@Override
	public boolean equals(Object val1, Object val2) {
		// Two nulls are equal; a single null is never equal to a non-null value.
		return val1 == val2 || (val1 != null && val2 != null && val1.equals(val2));
	}

	@Override
	public boolean compareIf(Object val1, Object val2, int op) {
		// True when compare returns op: compareIf(a three-element list, 2, 1) is true.
		return compare(val1, val2) == op;
	}

	@Override
	public int parseInt(Object val) {
		// Goes through toString, so 3.0 becomes "3.0" and fails to parse.
		return Integer.parseInt(val.toString());
	}

	@Override
	public Object getLast(List list) {
		// Null or empty lists give null here and in removeLast.
		return isEmpty(list) ? null : list.get(list.size() - 1);
	}

	@Override
	public Object removeLast(List list) {
		return isEmpty(list) ? null : list.remove(list.size() - 1);
	}

	/**
	 * 模板断点设置
	 */
	@Override
	public Object debugEq(Object val1, Object val2, Object... e) {
		// Tests equality from both sides. A NullValue argument is skipped for the equals call but
		// still matches by identity.
		if (val1 == val2 || (!isNull(val1) && val1.equals(val2)) || (!isNull(val2) && val2.equals(val1))) {
			System.out.println(1);
		}
		return EMPTY_STRING;
	}

	private boolean _eq(Object val1, Object val2) {
		// Same test as debugEq: identity first, then equals called from whichever side is not null
		// or NullValue.
		return val1 == val2 || (!isNull(val1) && val1.equals(val2)) || (!isNull(val2) && val2.equals(val1));
	}

	/**
	 * 模板断点设置
	 */
	@Override
	public Object debugEqAll(List val1, List val2, Object... e) {
		// Walks val1's length, so val2 must be at least as long. Returns Boolean true when all
		// pairs match and "" at the first mismatch.
		for (int i = 0; i < val1.size(); i++) {
			if (!_eq(val1.get(i), val2.get(i))) {
				return EMPTY_STRING;
			}
		}
		return true;
	}

	@Override
	public boolean isHot(OpenCodesAware aware, Object code) {
		// 判断code是否在开奖号码中
		return isHot(initPeriodCodeKeyMap(aware, aware.getOpenCodes()), code);
	}

	@Override
	public boolean isHot(Map<String, Map<String, Object>> codeKeyMap, Object code) {
		if (isEmpty(codeKeyMap)) {
			return false;
		}
		// Normalizing the code makes 7, "07" and " 7" all hit key "7".
		String codeKey = getCodeKey(code);
		return codeKeyMap.containsKey(codeKey);
	}

	@Override
	public boolean isHot(OpenCodesAware aware, Object code, int s, int e) {
		List<Map<String, Object>> codeKeyList = initPeriodCodeKeyList(aware, aware.getOpenCodes());
		if (isEmpty(codeKeyList)) {
			return false;
		}
		String codeKey = getCodeKey(code);
		// s and e are inclusive positions in the ordered open-code list, and e must be below its
		// size.
		for (int i = s; i <= e; i++) {
			if (codeKey.equals(codeKeyList.get(i).get("key"))) {
				return true;
			}
		}
		return false;
	}

	private List<Map<String, Object>> initPeriodCodeKeyList(OpenCodesAware aware, Object openCodes) {
		// Returns the list already cached under CODE_KEY_LIST, building and storing it on the
		// first call.
		List<Map<String, Object>> codeKeyList = (List<Map<String, Object>>) aware.getAttr(ATTR_INIT_CODE_KEY_LIST);
		if (codeKeyList != null) {
			return codeKeyList;
		}
		codeKeyList = toCodeKeyList(openCodes);
		aware.setAttr(ATTR_INIT_CODE_KEY_LIST, codeKeyList);
		return codeKeyList;
	}

	public List<Map<String, Object>> toCodeKeyList(Object openCodes) {
		List<Map<String, Object>> codeKeyList = new ArrayList<>();
		List<String> codes = null;
		// 获取开奖号码
		if (openCodes instanceof List) {
			codes = (List<String>) openCodes;
		} else if (openCodes.getClass().isArray()) {
			String[] strs = (String[]) openCodes;
			codes = new ArrayList(Arrays.asList(strs));
		} else if (openCodes instanceof String) {
			// 以逗号空格分隔
			String[] strs = ((String) openCodes).split("\\s*,\\s*");
			codes = new ArrayList(Arrays.asList(strs));
		}
		if (!isEmpty(codes)) {
			String codeKey;
			String intCodeKey;
			for (String code : codes) {
				codeKey = getCodeKey(code);
				intCodeKey = codeKey.matches("^\\d+$") ? codeKey : null;
				Map<String, Object> codeKeyMap = new HashMap<>();
				codeKeyMap.put("code", code);
				codeKeyMap.put("key", codeKey);
				if (intCodeKey != null) {
					codeKeyMap.put("intCode", Integer.parseInt(intCodeKey));
				}
				codeKeyList.add(codeKeyMap);
			}
		}
		return codeKeyList;
	}

	private Map<String, Map<String, Object>> initPeriodCodeKeyMap(OpenCodesAware aware, Object openCodes) {
		// Returns the map already cached under CODE_KEY_MAP, building and storing it on the first
		// call.
		Map<String, Map<String, Object>> codeKeyMap = (Map<String, Map<String, Object>>) aware.getAttr(ATTR_INIT_CODE_KEY);
		if (codeKeyMap != null) {
			return codeKeyMap;
		}
		codeKeyMap = toCodeKeyMap(openCodes);
		aware.setAttr(ATTR_INIT_CODE_KEY, codeKeyMap);
		return codeKeyMap;
	}

	@Override
	public Map<String, Map<String, Object>> toCodeKeyMap(Object openCodes) {
		Map<String, Map<String, Object>> codeKeyMap = new HashMap<>();
		List<String> codes = null;
		// 获取开奖号码
		if (openCodes instanceof List) {
			codes = (List<String>) openCodes;
		} else if (openCodes.getClass().isArray()) {
			String[] strs = (String[]) openCodes;
			codes = new ArrayList(Arrays.asList(strs));
		} else if (openCodes instanceof String) {
			// 以逗号空格分隔
			String[] strs = ((String) openCodes).split("\\s*,\\s*");
			codes = new ArrayList(Arrays.asList(strs));
		}
		if (!isEmpty(codes)) {
			String codeKey;
			String intCodeKey;
			for (String code : codes) {
				codeKey = getCodeKey(code);
				intCodeKey = codeKey.matches("^\\d+$") ? codeKey : null;
				Map<String, Object> codeKeyMap1 = new HashMap<>();
				codeKeyMap1.put("code", code);
				codeKeyMap1.put("key", codeKey);
				if (intCodeKey != null) {
					codeKeyMap1.put("intCode", Integer.parseInt(intCodeKey));
				}
				codeKeyMap.put(codeKey, codeKeyMap1);
			}
		}
		return codeKeyMap;
	}

	@Override
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	@Override
	public Date newDate() {
		return new Date();
	}

	@Override
	public Object evalScript(String script, Map<String, Object>... beans) throws Exception {
		return CommonUtils.evalScript(script, beans);
	}

	@Override
	public void writeStringToFile(String filePath, String content) throws IOException {
		File file = new File(filePath);
		// Writes UTF-8 and replaces any existing content; Commons IO creates missing parent
		// directories.
		FileUtils.writeStringToFile(file, content, "UTF-8");
	}

	@Override
	public String getNewLineChart() {
		// Always "\n", whatever the platform's line separator is.
		return "\n";
	}
	
	/**
	 * 当前tool版本
	 * @return
	 */
	@Override
	public int getToolVersion() {
		return 6;
	}
	
	@Override
	public int nextNum(int n) {
		// Plain int arithmetic, so nextNum and prevNum wrap at Integer.MAX_VALUE and
		// Integer.MIN_VALUE.
		return n + 1;
	}
	
	@Override
	public int prevNum(int n) {
		return n - 1;
	}

}
