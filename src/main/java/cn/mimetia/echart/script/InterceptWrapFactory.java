/*
 * Rhino wrap factory that gives scripts array-like views of Java Lists and object-like views of
 * Java Maps. Null and every other type fall back to Rhino's default wrapping.
 */
package cn.mimetia.echart.script;

import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

/**
* 说明：js解析的包装类，用于提取Map,List
*/
public class InterceptWrapFactory extends WrapFactory {

	@Override
	public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class<?> staticType) {
		if (javaObject != null) {
			// Map is tested first, so an object implementing both interfaces is wrapped as a map.
			if (Map.class.isInstance(javaObject)) {
				return new NativeJavaMap(scope, (Map) javaObject, staticType);
			} else if (List.class.isInstance(javaObject)) {
				return new NativeJavaList(scope, (List) javaObject, staticType);
			}
		}
		return super.wrapAsJavaObject(cx, scope, javaObject, staticType);
	}

}
