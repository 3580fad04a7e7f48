package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.EuserConfVo;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.EchartHttpClient;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.handler.UserConfHandler;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class SaveUserConfToServerCmdHandler extends AbstractCmdHandler<String> implements AfterLoadBeanAware {
  private static final Type MSG_TYPE = new TypeToken<Cmd<String>>() {
  }.getType();
  private SystemConfHandler systemConfHandler;
  private UserConfHandler userConfHandler;
  private VariableService variableService;
  private EchartHttpClient echartHttpClient;
  private DatabaseManager databaseManager;

  public SaveUserConfToServerCmdHandler() {

  }

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<String> cmd) throws Exception {
    ServerInfo serverInfo = variableService.getAttr("serverInfo");
    if (serverInfo == null) {
      return false;
    }

    EuserConfVo euserConfVo = new EuserConfVo();
    euserConfVo.setUid(systemConfHandler.getString("userId", ""));
    euserConfVo.setLotteryId(userConfHandler.getString("lotteryId", ""));
    euserConfVo.setLotteryName(userConfHandler.getString("lotteryName", ""));
    euserConfVo.setChartId(userConfHandler.getString("chartId", ""));
    euserConfVo.setChartName(userConfHandler.getString("chartName", ""));
    euserConfVo.setPeriodQty(userConfHandler.getInt("periodQty", 0));
    euserConfVo.setCanvasRotate(userConfHandler.getInt("rotation", 0));
    euserConfVo.setScreenRotate(userConfHandler.getInt("orientation", 0));
    euserConfVo.setHotFontSize(userConfHandler.getInt("css_bodyCellFontSize", 0));
    euserConfVo.setHotLineHeight(userConfHandler.getInt("css_bodyCellLineHeight", 0));
    euserConfVo.setRowHeight(userConfHandler.getInt("css_bodyCellHeight", 0));
    euserConfVo.setFontSize(userConfHandler.getInt("css_fontSize", 0));
    euserConfVo.setLineHeight(userConfHandler.getInt("css_lineHeight", 0));
    euserConfVo.setIsShowBodyMiss(userConfHandler.getBoolean("showBodyMiss",false));
    euserConfVo.setIsShowTopMiss(userConfHandler.getBoolean("showTopMiss",false));
    euserConfVo.setIsShowReco(userConfHandler.getBoolean("showReco",false));
    euserConfVo.setIsUpdateByNet(userConfHandler.getBoolean("updateByNet",true));
    euserConfVo.setOrienType(userConfHandler.getInt("orienType", 0));
    euserConfVo.setEmptyRowQty(userConfHandler.getInt("emptyRowQty", 0));
    euserConfVo.setNotice(databaseManager.getSysConfigValue("USER_NOTICE"));
    String json = new Gson().toJson(euserConfVo);
    HttpPost post = new HttpPost(serverInfo.getSaveEuserConfUrl());
    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    nvps.add(new BasicNameValuePair("json", json));
    post.setEntity(new UrlEncodedFormEntity(nvps));
    HttpClientUtils.toString(echartHttpClient.getClient(), post);
    return true;
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    this.systemConfHandler = beanFactory.getBean("systemConfHandler", SystemConfHandler.class);
    this.variableService = beanFactory.getBean("variableService", VariableService.class);
    this.echartHttpClient = beanFactory.getBean(EchartHttpClient.class);
    this.databaseManager = beanFactory.getBean("databaseManager", DatabaseManager.class);
    this.userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
  }

  @Override
  protected int getCmdType() {
    return 66;
  }

}
