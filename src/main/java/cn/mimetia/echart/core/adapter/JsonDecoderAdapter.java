package cn.mimetia.echart.core.adapter;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.socket.factory.handler.AdapterJsonDecoderHandler;

import java.util.List;

/**
 * Decodes the JSON of a command type into the Cmd its handler expects.
 */
public class JsonDecoderAdapter implements AfterLoadBeanAware {
	private List<AdapterJsonDecoderHandler> handlers;

	/**
	 * The first supporting handler that decodes a non-null Cmd wins; null when none does.
	 */
	public Cmd decoder(int type, String json) throws Exception {
		if (handlers != null) {
			for (AdapterJsonDecoderHandler handler : handlers) {
				if (handler.supports(type)) {
					Cmd cmd = handler.decoder(type, json);
					if (cmd != null) {
						return cmd;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		handlers = beanFactory.getBeans(AdapterJsonDecoderHandler.class);
	}
}
