package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 更新数据(菜单"更新数据"发送)，数据为是否重新加载页面
 *
 */
public class UpdateDataCmdHandler extends AbstractCmdHandler<Boolean> implements AfterLoadBeanAware {
  private static final Type MSG_TYPE = new TypeToken<Cmd<Boolean>>() {
  }.getType();
  private MainHandler mainHandler;

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<Boolean> cmd) throws Exception {
    return mainHandler.updatePeriod(Boolean.TRUE.equals(cmd.getData()));
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    this.mainHandler = beanFactory.getBean("mainHandler", MainHandler.class);
  }

  @Override
  protected int getCmdType() {
    return 15;
  }

}
