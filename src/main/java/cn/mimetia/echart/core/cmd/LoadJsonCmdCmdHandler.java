package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.HttpJsonResult;
import cn.mimetia.echart.api.model.vo.JsonCmd;
import cn.mimetia.echart.api.model.vo.LoadJsonCmdVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.JsonCmdExecuter;
import cn.mimetia.echart.core.service.EncryptService;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;
import cn.mimetia.echart.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 读取JsonCMd
 *
 */
public class LoadJsonCmdCmdHandler extends AbstractCmdHandler<LoadJsonCmdVo> implements AfterLoadBeanAware {
  private static LoadJsonCmdCmdHandler instance;

  private static final Type MSG_TYPE = new TypeToken<Cmd<LoadJsonCmdVo>>() {
  }.getType();

  private static final Type REQUEST_RESULT_TYPE = new TypeToken<HttpJsonResult<List<JsonCmd>>>() {
  }.getType();

  private EncryptService encryptService;
  private JsonCmdExecuter jsonCmdExecuter;

  private LoadJsonCmdCmdHandler() {

  }

  public static LoadJsonCmdCmdHandler getInstance() {
    if (instance == null) {
      instance = new LoadJsonCmdCmdHandler();
    }
    return instance;
  }

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<LoadJsonCmdVo> cmd) throws Exception {
    LoadJsonCmdVo loadJsonCmdVo = cmd.getData();
    String url = loadJsonCmdVo.getUrl();
    url = encryptService.formatUrl(url, false);
    HttpGet httpGet = new HttpGet(url);
    String loadResult = HttpClientUtils.requestString(httpGet, "UTF-8");

    HttpJsonResult<List<JsonCmd>> result = JsonUtils.fromJson(loadResult, REQUEST_RESULT_TYPE);
    if (result.isSuccess()) {
      Map<String, Object> exeResult = new HashMap<String, Object>();
      List<JsonCmd> cmds = result.getData();
      if (!CollectionUtils.isEmpty(cmds)) {
        boolean resetId = loadJsonCmdVo.isResetId();
        for (JsonCmd jsonCmd : cmds) {
          Cmd decodedCmd = jsonCmdExecuter.decoder(jsonCmd);
          if (decodedCmd != null) {
            Object cmdResult = jsonCmdExecuter.execute(decodedCmd, resetId);
            exeResult.put(decodedCmd.getUid(), cmdResult);
          }
        }
      }
      String callbackUrl = loadJsonCmdVo.getCallbackUrl();
      if (!StringUtils.isEmpty(callbackUrl)) {
        url = encryptService.formatUrl(callbackUrl, false);
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("result", JsonUtils.toJson(exeResult)));
        nvps.add(new BasicNameValuePair("cmdId", cmd.getUid()));
        nvps.add(new BasicNameValuePair("cmdType", cmd.getType() + ""));
        httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
        HttpClientUtils.requestStringAsyn(httpPost);
      }
    }
    return true;
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    jsonCmdExecuter = beanFactory.getBean("jsonCmdExecuter", JsonCmdExecuter.class);
    encryptService = beanFactory.getBean("encryptService", EncryptService.class);
  }

  @Override
  protected int getCmdType() {
    return 92;
  }

}
