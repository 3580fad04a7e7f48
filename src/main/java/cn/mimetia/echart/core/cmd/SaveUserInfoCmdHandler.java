package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.EuserInfo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 保存用户信息
 *
 */
public class SaveUserInfoCmdHandler extends AbstractCmdHandler<EuserInfo> implements AfterLoadBeanAware {
  private static final Type MSG_TYPE = new TypeToken<Cmd<EuserInfo>>() {
  }.getType();
  private SystemConfHandler systemConfHandler;
  private VariableService variableService;

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<EuserInfo> cmd) throws Exception {
    EuserInfo userInfo = cmd.getData();
    if (userInfo == null) {
      variableService.setAttr("userInfo", null);
      systemConfHandler.beginEdit();
      systemConfHandler.putString("userId", "");
      systemConfHandler.putString("accessToken", "");
      systemConfHandler.commit();
    } else {
      variableService.setAttr("userInfo", userInfo);
      systemConfHandler.beginEdit();
      systemConfHandler.putString("userId", userInfo.getUid());
      systemConfHandler.putString("accessToken", userInfo.getToken());
      systemConfHandler.commit();
    }
    return true;
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    systemConfHandler = beanFactory.getBean("systemConfHandler", SystemConfHandler.class);
    variableService = beanFactory.getBean("variableService", VariableService.class);
  }

  @Override
  protected int getCmdType() {
    return 64;
  }

}
