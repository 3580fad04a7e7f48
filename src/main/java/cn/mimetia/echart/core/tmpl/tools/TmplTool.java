/*
 * Exposes DatabaseManager lookups to templates: a system config value by name and a raw SQL query.
 * Each call is delegated unchanged, and any SQLException goes back to the caller.
 */
package cn.mimetia.echart.core.tmpl.tools;

import cn.mimetia.echart.core.model.vo.DatabaseExecuteResult;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.echart.utils.AbstractTmplTool;

import java.sql.SQLException;

public class TmplTool  extends AbstractTmplTool  {

	private DatabaseManager databaseManager;
	
	
	public TmplTool(DatabaseManager databaseManager){
		this.databaseManager = databaseManager;
	}
	
	public String getSysConfigValue(String name) throws SQLException {
		return this.databaseManager.getSysConfigValue(name);
	}
	
	public DatabaseExecuteResult executeQuery(String sql) throws SQLException{
		return this.databaseManager.executeQuery(sql);
	}
	
}
