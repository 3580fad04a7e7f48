package cn.mimetia.echart.api.handler;

import cn.mimetia.echart.api.aware.CmdExecuter;
import cn.mimetia.echart.api.model.vo.Cmd;

import java.util.List;

public class JsonCmdExecuterAdapter {
	private CmdExecuterBeforeHandler cmdExecuterBeforeHandler;
	private List<CmdExecuter> executers;

	public CmdExecuterBeforeHandler getCmdExecuterBeforeHandler() {
		return cmdExecuterBeforeHandler;
	}

	public void setCmdExecuterBeforeHandler(CmdExecuterBeforeHandler cmdExecuterBeforeHandler) {
		this.cmdExecuterBeforeHandler = cmdExecuterBeforeHandler;
	}

	public List<CmdExecuter> getExecuters() {
		return executers;
	}

	public void setExecuters(List<CmdExecuter> executers) {
		this.executers = executers;
	}

	/**
	 * The first executer that supports cmdType and decodes a non-null Cmd handles it; a null
	 * decode falls through to the next one. Returns null when nothing matches.
	 */
	public Object execute(int cmdType,String json) throws Exception{
		if(executers!=null){
			for(CmdExecuter item : executers){
				if(item.supports(cmdType)){
					Cmd cmd=item.decoder(cmdType,json);
					if(cmd!=null){
						return item.execute(cmd);
					}
				}
			}
		}
		return null;
	}
}
