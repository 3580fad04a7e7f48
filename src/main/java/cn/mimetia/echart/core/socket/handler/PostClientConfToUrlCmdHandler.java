/*
 * Gathers client configuration for the names in a PostClientConfToUrlVo and either returns it
 * directly or sends it to a URL given in the same object. With a URL, the address is first passed
 * through EncryptService.formatUrl. A UTF-8 form post carrying the command id, the command type
 * and the JSON-encoded result is then handed to HttpClientUtils.requestStringAsyn. Both
 * collaborators come from afterLoadBean.
 */
package cn.mimetia.echart.core.socket.handler;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.PostClientConfToUrlVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.ClientConfHandler;
import cn.mimetia.echart.core.service.EncryptService;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;
import cn.mimetia.echart.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description: 获取当前用户可获取的数据，并将数据post到url
 */
public class PostClientConfToUrlCmdHandler extends AbstractCmdHandler<PostClientConfToUrlVo> implements AfterLoadBeanAware{
	private static final Type MSG_TYPE = new TypeToken<Cmd<PostClientConfToUrlVo>>(){}.getType();
	private ClientConfHandler clientConfHandler;
	private EncryptService encryptService;

	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}

	@Override
	public Object execute(Cmd<PostClientConfToUrlVo> cmd) throws Exception {
		// A command without data makes vo null, and the next line throws a NullPointerException.
		PostClientConfToUrlVo vo = cmd.getData();
		List<?> result = clientConfHandler.getClientConf(vo.getNames());
		String url = vo.getUrl();
		// A null or empty URL skips the HTTP post and returns the list itself to the sender.
		if(!StringUtils.isEmpty(url)){//给定url
			//格式化url地址
			url = encryptService.formatUrl(url,false);
			//发送http请求
			HttpPost httpPost = new HttpPost(url);
			//设置参数
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("cmdId", cmd.getUid()));
			nvps.add(new BasicNameValuePair("cmdType", cmd.getType()+""));
			// The whole result list is serialized with JsonUtils into a single form field named
			// "result".
			nvps.add(new BasicNameValuePair("result", JsonUtils.toJson(result)));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
			// The method returns true straight after this call, and the URL's response does not
			// reach the command's reply.
			HttpClientUtils.requestStringAsyn(httpPost);
			//返回处理请求
			return true;
		}else{
			//返回数据到网站/或其它客户端
			return result;	
		}
	}

	@Override
	public void afterLoadBean(BeanFactory factory) {
		clientConfHandler = factory.getBean("clientConfHandler", ClientConfHandler.class);
		encryptService = factory.getBean("encryptService", EncryptService.class);
	}

	@Override
	protected int getCmdType() {
		return 94;
	}

}
