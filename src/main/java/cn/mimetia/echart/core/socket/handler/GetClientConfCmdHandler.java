/*
 * Answers a command by passing its data string unchanged to ClientConfHandler.getClientConf and
 * returning whatever that produces. The data may be a list of names, "*" or empty. Both beans are
 * taken from the factory handed to afterLoadBean, which must run before execute.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.ClientConfHandler;
import cn.mimetia.echart.core.service.EncryptService;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * @description: 获取当前用户可获取的数据
 */
public class GetClientConfCmdHandler extends AbstractCmdHandler<String> implements AfterLoadBeanAware{
	private static final Type MSG_TYPE = new TypeToken<Cmd<String>>(){}.getType();
	private ClientConfHandler clientConfHandler;
	private EncryptService encryptService;

	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}

	@Override
	public Object execute(Cmd<String> cmd) throws Exception {
		String names = cmd.getData();//数组，或*或空
		return clientConfHandler.getClientConf(names);
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		// Unlike the handlers that check for null first, this overwrites both fields on every
		// call, using the factory argument.
		clientConfHandler = factory.getBean("clientConfHandler", ClientConfHandler.class);
		encryptService = factory.getBean("encryptService", EncryptService.class);
	}

	@Override
	protected int getCmdType() {
		return 22;
	}

}
