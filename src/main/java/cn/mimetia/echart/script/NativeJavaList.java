/*
 * Wraps a java.util.List so scripts can treat it like a JS array. Indexed reads, writes and
 * deletes go straight to the list. Array methods come from the Array prototype, and the names
 * slice and push are redirected to subList and add.
 */
package cn.mimetia.echart.script;

import java.util.List;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class NativeJavaList extends NativeJavaObject  {
	private static final long serialVersionUID = 6368003952816370230L;
	
	private List data;
	
	/**
	 * Built on the first getIds call and again when the list's size has changed.
	 */
	private Object[] ids;
	
	/**
	 * Taken at construction; has(int) and "length" read the live size.
	 */
	private int length;
	
	private static final String PROP_NAME_LENGTH = "length";
	private static final String PROP_NAME_ADD = "add";
	private static final String PROP_NAME_SLICE = "slice";
	private static final String PROP_NAME_PUSH = "push";
	private static final String PROP_NAME_SUB_LIST = "subList";
	
	private void setData(List data) {
		this.data = data;
		length = data.size();
	}

	public NativeJavaList(Scriptable scope, List list, Class<?> staticType) {
		super(scope, list, staticType);
		setData(list);
	}

	@Override
	public Object get(int index, Scriptable start) {
		// Indexes are passed to List.get without a range check.
		return data.get(index);
	}

	@Override
	public Object get(String name, Scriptable start) {
		if (PROP_NAME_LENGTH.equals(name)) {
			// Reads the live size, so length follows adds and removes made after wrapping.
			return data.size();
		} else {
			// Renaming lets scripts reach the Java methods: list.push(x) calls add(x), and
			// slice(a,b) calls subList(a,b).
			if (PROP_NAME_SLICE.equals(name)) {
				name = PROP_NAME_SUB_LIST;
			} else if (PROP_NAME_PUSH.equals(name)) {
				name = PROP_NAME_ADD;
			}
		}
		return super.get(name, start);
	}

	@Override
	public Object[] getIds() {
		// Ids are always 0..size-1, so an equal size means the cached array is still correct; a
		// size of 3 gives [0,1,2].
		if (ids == null || ids.length != data.size()) {
			ids = new Object[data.size()];
			int n = data.size();
			for (int i=0; i<n; i++) {
				ids[i] = i;
			}
		}
		return ids;
	}

	@Override
	public boolean has(String name, Scriptable start) {
		return name.equals(PROP_NAME_LENGTH) || super.has(name, start);
	}

	@Override
	public boolean has(int index, Scriptable start) {
		return (index >=0 && index < data.size());
	}

	@Override
	public void put(int index, Scriptable start, Object value) {
		// List.set replaces an existing element and does not append at index == size.
		data.set(index, value);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
	}

	@Override
	public void delete(int index) {
		// Unlike JS delete, which leaves a hole, List.remove shifts later elements down.
		data.remove(index);
	}

	@Override
	public Object unwrap() {
		return data;
	}

	@Override
	public Scriptable getPrototype() {
		if (prototype == null) {
			// Fetched lazily from the parent scope's Array prototype, so array methods resolve on
			// this object.
			prototype = ScriptableObject.getArrayPrototype(this.getParentScope());
		}
		return prototype;
	}

	@Override
	public String getClassName() {
		return "JavaList";
	}
}
