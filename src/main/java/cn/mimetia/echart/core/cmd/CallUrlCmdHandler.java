package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.CallUrlVo;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.EncryptService;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;
import cn.mimetia.echart.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 调用链接
 *
 */
public class CallUrlCmdHandler extends AbstractCmdHandler<CallUrlVo> implements AfterLoadBeanAware {
  private static CallUrlCmdHandler instance;

  private static final Type MSG_TYPE = new TypeToken<Cmd<CallUrlVo>>() {
  }.getType();

  private EncryptService encryptService;

  private CallUrlCmdHandler() {

  }

  public static CallUrlCmdHandler getInstance() {
    if (instance == null) {
      instance = new CallUrlCmdHandler();
    }
    return instance;
  }

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<CallUrlVo> cmd) throws Exception {
    CallUrlVo callUrlVo = cmd.getData();
    int type = callUrlVo.getType();
    String url = callUrlVo.getUrl();
    if (callUrlVo.isFormatUrl()) {
      url = encryptService.formatUrl(url, false);
    }
    HttpGet httpGet = new HttpGet(url);
    if (type == 0) {
      HttpClientUtils.requestStringAsyn(httpGet, callUrlVo.getCharset());
      return true;
    } else {
      String result = HttpClientUtils.toString(httpGet, callUrlVo.getCharset());
      String callbackUrl = callUrlVo.getCallbackUrl();
      if (StringUtils.isEmpty(callbackUrl)) {
        return result;
      }
      callbackUrl = encryptService.formatUrl(callbackUrl, false);
      HttpPost httpPost = new HttpPost(callbackUrl);
      List<NameValuePair> nvps = new ArrayList<NameValuePair>();
      nvps.add(new BasicNameValuePair("result", JsonUtils.toJson(result)));
      nvps.add(new BasicNameValuePair("cmdId", cmd.getUid()));
      nvps.add(new BasicNameValuePair("cmdType", cmd.getType() + ""));
      httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
      HttpClientUtils.requestStringAsyn(httpPost);
    }
    return true;
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    this.encryptService = beanFactory.getBean("encryptService", EncryptService.class);
  }

  @Override
  protected int getCmdType() {
    return 87;
  }

}
