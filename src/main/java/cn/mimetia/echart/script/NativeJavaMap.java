/*
 * Wraps a java.util.Map so scripts treat its keys as properties. Reads prefer map entries over
 * Java members. Writes and deletes change the map directly, and enumeration lists the keys.
 */
package cn.mimetia.echart.script;

import java.util.Map;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class NativeJavaMap extends NativeJavaObject  {
	private static final long serialVersionUID = 6368003952816370230L;
	
	private Map data;
	
	private static final String PROP_NAME_SIZE = "size";
	

	public NativeJavaMap(Scriptable scope, Map data, Class<?> staticType) {
		super(scope, data, staticType);
		this.data = data;
	}

	/**
	 *  查询默认方法
	 */
	@Override
	public Object get(String name, Scriptable start) {
		// A key shadows any Java member with the same name; for example, a key "get" hides
		// Map.get.
		if (data.containsKey(name)) {
			return data.get(name); 
		} else {
			if (PROP_NAME_SIZE.equals(name)) {
				// When "size" is not a key, the result is null rather than the Java size method.
				return null; 
			} else {
				return super.get(name, start);
			}
		}
	}

	/**
	 * 获取属性名
	 */
	@Override
	public Object[] getIds() {
		// Key order follows the map's keySet iteration.
		return data.keySet().toArray();
	}

	/**
	 * 获取prototype
	 */
	@Override
	public Scriptable getPrototype() {
		if (prototype == null) {
			// Set lazily to the scope's Object prototype.
			prototype = ScriptableObject.getObjectPrototype(this.getParentScope());
		}
		return prototype;
	}

	/**
	 * 是否有某个属性
	 */
	@Override
	public boolean has(String name, Scriptable start) {
		return data.containsKey(name) || super.has(name, start);
	}

	/**
	 * 是否有某个属性
	 */
	@Override
	public boolean has(int index, Scriptable start) {
		// The int is boxed to an Integer key, so a String key "0" does not match.
		return data.containsKey(index) || super.has(index, start);
	}

	/**
	 * 设置字符串属性值
	 */
	@Override
	public void put(String name, Scriptable start, Object value) {
		// Every string-named write goes into the map, never to Java fields.
		data.put(name, value);
	}

	/**
	 * 设置索引属性值
	 */
	@Override
	public void put(int index, Scriptable start, Object value) {
		data.put(index, value);
	}

	/**
	 * 删除属性
	 */
	@Override
	public void delete(String name) {
		data.remove(name);
	}

	/**
	 * 删除索引属性
	 */
	@Override
	public void delete(int index) {
		// The index is boxed, so this removes the Integer key and never removes by position.
		data.remove(index);
	}

	/**
	 * 原始值
	 */
	@Override
	public Object unwrap() {
		return data;
	}

	@Override
	public String getClassName() {
		return "JavaMap";
	}
}
