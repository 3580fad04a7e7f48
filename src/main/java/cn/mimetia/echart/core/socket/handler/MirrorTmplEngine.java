/*
 * Wraps a TmplEngine so that every merge first adds a fixed base model and prefixes the template
 * name with a base path. The String-returning merge collects its output in a StringWriter through
 * the Writer variant.
 */
package cn.mimetia.echart.core.socket.handler;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 镜像引擎对TmplEngine进行包装
 * 合并时附加基本模型，并在模板名称前加上基本路径
 */
public class MirrorTmplEngine {
	private TmplEngine tmplEngine;
	private String basePath;
	private Map<String, Object> baseModel;

	public MirrorTmplEngine(TmplEngine tmplEngine, String basePath,
			Map<String, Object> baseModel) {
		this.tmplEngine = tmplEngine;
		this.basePath = basePath;
		this.baseModel = baseModel;
	}

	/**
	 * 合并模板到输出到指定输出流
	 * 
	 * @param model
	 *            模型
	 * @param templateName
	 *            模板名称
	 * @param sw
	 *            输出流
	 */
	public void merge(Map<String, Object> model, String templateName, Writer sw) {
		// 合并基本模型
		if (baseModel != null) {
			// putAll writes into the caller's map, so the caller sees the added entries, and base
			// values replace any model entries with the same key. A null model throws here when a
			// base model is set.
			model.putAll(baseModel);
		}
		// 根据基本路径，修改模板名称；basePath没有/，模板名称有/
		if (!StringUtils.isEmpty(this.basePath)) {
			templateName = new StringBuilder()
					.append(basePath).append(templateName).toString();
			// Collapses the doubled slash left by joining: "tmpl/" + "/a.vm" gives "tmpl//a.vm",
			// then "tmpl/a.vm". A null or empty basePath leaves the name unchanged.
			templateName = templateName.replace("//", "/");
		}
		tmplEngine.merge(model, templateName, sw);
	}

	/**
	 * 合并模板到输出到String
	 * 
	 * @param model
	 *            模型
	 * @param templateName
	 *            模板名称
	 * @return 合并后的内容
	 */
	public String merge(Map<String, Object> model, String templateName) {
		StringWriter sw = new StringWriter();
		merge(model, templateName, sw);
		return sw.toString();
	}

}
