/*
 * Wraps a MINA HttpRequest and layers extra form parameters and uploaded files on top of it.
 * Parameter lookups ask the wrapped request first and fall back to values added through
 * addParameter or addParameters. Files come only from addFile. Both backing maps are created
 * lazily on first use, so an instance with nothing added allocates no maps.
 */
package cn.mimetia.echart.core.model.vo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.mina.http.api.HttpRequest;

public class MyHttpRequest {
	private HttpRequest request;
	public MyHttpRequest(HttpRequest request) {
		super();
		this.request = request;
	}
	/**
	 * Each name maps to a list of files in the order they were added, so one field can carry
	 * several uploads.
	 */
	private Map<String, List<HttpFileParam>> fileParams;
	
	private Map<String, List<HttpFileParam>> getFileParams() {
		if(this.fileParams==null) {fileParams = new HashMap<>(); }
		return fileParams;
	}
	public HttpRequest getRequest() {
		return request;
	}
	private Map<String, List<String>> parameters;
	private Map<String, List<String>> getParameters() {
		if(this.parameters==null) { parameters = new HashMap<>();}
		return parameters;
	}
	/**
	 * A value from the wrapped request shadows any added value. Otherwise the first added value is
	 * returned, or null when the name has no values.
	 */
	public String getParameter(String name) {
		String parameter = request.getParameter(name);
		if(parameter==null) {
			List<String> list = this.getParameters().get(name);
			return (CollectionUtils.isEmpty(list))?null:list.get(0);
		}
		return parameter;
	}
	/**
	 * The file getters all return null for an unknown name. The single-value getters return the
	 * first entry added under that name, and the array getters return every entry in insertion
	 * order.
	 */
	public File getFile(String name) {
		List<HttpFileParam> list = this.getFileParams().get(name);
		if(CollectionUtils.isEmpty(list)) {return null;}
		return list.get(0).getFile();
	}
	public HttpFileParam getFileParam(String name) {
		List<HttpFileParam> list = this.getFileParams().get(name);
		if(CollectionUtils.isEmpty(list)) {return null;}
		return list.get(0);
	}
	public HttpFileParam[] getFileParams(String name) {
		List<HttpFileParam> list = this.getFileParams().get(name);
		if(CollectionUtils.isEmpty(list)) {return null;}
		return list.toArray(new HttpFileParam[0]);
	}
	public File[] getFiles(String name) {
		List<HttpFileParam> list = this.getFileParams().get(name);
		if(CollectionUtils.isEmpty(list)) {return null;}
		File[] arr = new File[list.size()];
		for(int i=0;i<list.size();++i) {
			arr[i]=list.get(i).getFile();
		}
		return arr;
	}
	public void addParameter(String name, String value) {
		List<String> list = this.getParameters().get(name);
		if(list==null) {
			list = new ArrayList<>();
			this.getParameters().put(name, list);
		}
		list.add(value);
	}
	/**
	 * getFileParams() has already created the map by this point, which is why the put can use the
	 * field directly without it being null.
	 */
	public void addFile(String name, HttpFileParam param) {
		List<HttpFileParam> list = this.getFileParams().get(name);
		if(list==null) {
			list = new ArrayList<>();
			this.fileParams.put(name, list);
		}
		list.add(param);
	}
	/**
	 * putAll replaces any existing list for a name instead of merging with it, and it stores the
	 * caller's own list objects, so later addParameter calls append to those lists.
	 */
	public void addParameters(Map<String, List<String>> parameters) {
		 this.getParameters().putAll(parameters);
	}
	public String getServletPath() {
		return this.request.getRequestPath();
	}
}
