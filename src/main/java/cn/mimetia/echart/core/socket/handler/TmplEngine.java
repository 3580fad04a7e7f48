/*
 * Renders Velocity templates stored in the workspace files directory. afterLoadBean supplies the
 * WorkspaceService and builds a TmplTool over the DatabaseManager. The engine itself is created on
 * first use, and the files directory is created if it is missing. Each merge builds a fresh
 * context from VelocityUtils with the TmplTool, copies the caller's model into it, and renders the
 * named template as UTF-8.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.WorkspaceService;
import cn.mimetia.echart.core.tmpl.tools.TmplTool;
import cn.mimetia.echart.core.utils.VelocityUtils;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Velocity模板引擎
 * 加载工作空间文件目录下的模板
 */
public class TmplEngine implements AfterLoadBeanAware {
	private TmplTool tmplTool;
	private VelocityEngine velocityEngine;
	private WorkspaceService workspaceService;

	/**
	 * 获取velocity引擎
	 * @return velocity引擎
	 */
	public VelocityEngine getVelocityEngine() {
		// Building the engine reads workspaceService, so afterLoadBean must have run before the
		// first call; the engine built then is reused for all later merges.
		if (velocityEngine == null) {
			velocityEngine = new VelocityEngine();
			//获取目录
			File files = workspaceService.getFilesDir();
			// A missing files directory is created before its absolute path is handed to
			// VelocityUtils.createEngine.
			if (!files.exists()) {
				files.mkdirs();
			}
			velocityEngine = VelocityUtils.createEngine(files.getAbsolutePath(), 3600);
		}
		return velocityEngine;
	}

	/**
	 * 合并模板到输出流
	 * @param model 模型
	 * @param templateName 模板名称
	 * @param sw 输出流
	 */
	public void merge(Map<String, Object> model, String templateName, Writer sw) {
		VelocityContext velocityContext = createContext(model);
		// Velocity's getTemplate throws if the name cannot be found. Output goes to the given
		// Writer, which is not closed here.
		getVelocityEngine().getTemplate(templateName, "UTF-8").merge(velocityContext, sw);
	}
	
	/**
	 * 合并模板输出到String
	 * @param model 模型
	 * @param templateName 模板名称
	 * @return 合并后的内容
	 */
	public String merge(Map<String, Object> model,String templateName) {
		StringWriter sw = new StringWriter();
		merge(model, templateName, sw);
		return sw.toString();
	}
	
	private VelocityContext createContext(Map<String, Object> model) {
		VelocityContext velocityContext = VelocityUtils.createContext(getVelocityEngine(),tmplTool);
		if (model != null) {
			// Model entries are put after createContext has run, so a model key equal to one
			// placed there replaces it. A null model leaves only what createContext added.
			for (Map.Entry<String, Object> entry : model.entrySet()) {
				velocityContext.put(entry.getKey(), entry.getValue());
			}
		}
		return velocityContext;
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		// The WorkspaceService is found by type and the DatabaseManager by the name
		// "databaseManager".
		workspaceService = factory.getBean(WorkspaceService.class);
		DatabaseManager databaseManager = factory.getBean("databaseManager", DatabaseManager.class);
		tmplTool = new TmplTool(databaseManager);
	}


}
