/*
 * Serializable labelled option that pairs display text with a typed value. It can hold named
 * groups of nested options of any value type, which forms a tree.
 */
package cn.mimetia.echart.core.model.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionItem<T> implements Serializable{
	private static final long serialVersionUID = 8849431400252332827L;
	private String text;
	private T value;
	/**
	 * Keys name the child groups, and the wildcard lets one group mix items with different value
	 * types. The map stays null until setChild or a setter supplies it.
	 */
	private Map<String,List<OptionItem<?>>> children;
	public OptionItem() {
		super();
	}
	
	public OptionItem(String text, T value) {
		super();
		this.text = text;
		this.value = value;
	}

	public OptionItem(String text, T value, Map<String, List<OptionItem<?>>> children) {
		super();
		this.text = text;
		this.value = value;
		this.children = children;
	}
	/**
	 * Replaces any existing group under the key rather than appending to it.
	 */
	public void setChild(String key,List<OptionItem<?>> child) {
		if(children==null) {children = new HashMap<>();}
		this.children.put(key, child);
	}
	/**
	 * Returns null both when no children exist and when the key is absent.
	 */
	public List<OptionItem<?>> getChild(String key) {
		if(children==null) {return null;}
		return children.get(key);
	}
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public Map<String, List<OptionItem<?>>> getChildren() {
		return children;
	}

	public void setChildren(Map<String, List<OptionItem<?>>> children) {
		this.children = children;
	}
}
