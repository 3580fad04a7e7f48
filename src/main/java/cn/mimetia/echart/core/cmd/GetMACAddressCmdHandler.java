package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.EncryptService;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;
import cn.mimetia.echart.utils.HardwareUtils;
import cn.mimetia.echart.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 读取所有可用网卡信息
 *
 */
public class GetMACAddressCmdHandler extends AbstractCmdHandler<String> implements AfterLoadBeanAware {
  private static final Type MSG_TYPE = new TypeToken<Cmd<String>>() {
  }.getType();
  private EncryptService encryptService;

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<String> cmd) throws Exception {
    String[] macAddresses = HardwareUtils.getMACAddress();
    String callbackUrl = cmd.getData();
    if (StringUtils.isEmpty(callbackUrl)) {
      return macAddresses;
    }
    callbackUrl = encryptService.formatUrl(callbackUrl, false);
    HttpPost httpPost = new HttpPost(callbackUrl);
    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    nvps.add(new BasicNameValuePair("cmdId", cmd.getUid()));
    nvps.add(new BasicNameValuePair("cmdType", cmd.getType() + ""));
    if (macAddresses != null) {
      nvps.add(new BasicNameValuePair("result", JsonUtils.toJson(macAddresses)));
    }
    httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
    HttpClientUtils.requestStringAsyn(httpPost);
    return true;
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    this.encryptService = beanFactory.getBean("encryptService", EncryptService.class);
  }

  @Override
  protected int getCmdType() {
    return 71;
  }
}
