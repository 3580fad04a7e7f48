package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.client.model.vo.StateChangeVo;
import cn.mimetia.echart.core.event.EventManager;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 触发状态变更事件
 *
 */
public class StateChangeCmdHandler extends AbstractCmdHandler<StateChangeVo> implements AfterLoadBeanAware {
  private static final Type MSG_TYPE = new TypeToken<Cmd<StateChangeVo>>() {
  }.getType();
  private EventManager eventManager;

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<StateChangeVo> cmd) throws Exception {
    this.eventManager.fireEvent("STATE_CHANGE", cmd.getData());
    return true;
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    this.eventManager = beanFactory.getBean("eventManager", EventManager.class);
  }

  @Override
  protected int getCmdType() {
    return 77;
  }

}
